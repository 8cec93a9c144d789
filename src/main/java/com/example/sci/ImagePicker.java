/*
 * Turns the result of a content pick into a Bitmap. It returns null when the pick was cancelled,
 * carried no URI, or could not be opened or decoded.
 */
package com.example.sci;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

// Lee la imagen que devuelve ACTION_GET_CONTENT
public class ImagePicker {

    public Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream imagen = context.getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(imagen);
        } catch (Exception e) {
            return null;
        }
    }
}
