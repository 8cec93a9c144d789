/*
 * Pairs a title string with a bitmap through plain getters and setters; the bitmap accessors use
 * the Image_ID names.
 */
package com.example.sci;

import android.graphics.Bitmap;

public class CreateList {

    private String image_title;
    private Bitmap image_id;

    public String getImage_title() {
        return image_title;
    }

    public void setImage_title(String image_title) {
        this.image_title = image_title;
    }

    public Bitmap getImage_ID() {
        return image_id;
    }

    public void setImage_ID(Bitmap image_id) {
        this.image_id = image_id;
    }
}
