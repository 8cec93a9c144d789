/*
 * Activity whose only work on creation is the required super call and inflating
 * activity_foto_pla_completa as its content view.
 */
package com.example.sci;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class FotoPlaCompleta extends AppCompatActivity {

    ImageView IdImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_pla_completa);
    }
}
