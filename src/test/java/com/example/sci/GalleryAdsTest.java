/*
 * Tests for MiGaleria, FotoPlaCompleta and MyAds. miGaleria writes square JPEGs into the app's
 * DCIM folder and opens the gallery. It fakes a camera shot by writing the file the camera intent
 * asks for and returning RESULT_OK. Thumbnail widths identify which file each list item shows, so
 * the returned path can be checked. myAdsCuentaPorDia sets the Var_System preferences and calls
 * Show repeatedly, checking the daily counter and the failure Toast.
 */
package com.example.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * LEGACY graphics mode keeps the real pixel sizes of decoded bitmaps, which the thumbnail-width
 * checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GalleryAdsTest extends Base {

    /**
     * Writes a blank square JPEG of side lado at quality 90.
     */
    static File foto(File dir, String nombre, int lado) throws Exception {
        File f = new File(dir, nombre);
        try (FileOutputStream s = new FileOutputStream(f)) {
            Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, s);
        }
        return f;
    }

    // Pick a photo of the app's DCIM folder (each listed once, as a small thumbnail) and return its
    // path; none picked -> Toast; a photo taken with the camera is kept in that folder and listed
    @Test
    public void miGaleria() throws Exception {
        File dcim = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // Keys are the thumbnail width expected for each file. Sides 4 and 8 stay as they are,
        // while the 1024 photo shows 256 wide, a quarter of its side. Each width therefore points
        // to one file.
        Map<Integer, File> porLado = new HashMap<>(Map.of(4, foto(dcim, "a.jpg", 4), 8, foto(dcim, "b.jpg", 8),
                256, foto(dcim, "c.jpg", 1024)));
        // PImagen goes in as an int and comes back as the string "2" in the result.
        Intent i = new Intent().putExtra("PImagen", 2);
        MiGaleria g = abrir(MiGaleria.class, i);
        // Pressing OK before any selection only shows the Toast and leaves the screen open.
        g.buttonOk.performClick();
        assertEquals("No se selecciono ninguna imagen", toast());
        RecyclerView lista = g.findViewById(R.id.imagegallery);
        assertEquals(3, lista.getAdapter().getItemCount());

        g.photoButton.performClick();
        // The camera is started for a result, with EXTRA_OUTPUT naming where the photo must be
        // written, through the app's FileProvider authority.
        Intent camara = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        Uri salida = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.sci.fileprovider", salida.getAuthority());
        // Writes the photo the camera would have written, under the output URI's last segment, as
        // a 16-pixel square.
        porLado.put(16, foto(dcim, salida.getLastPathSegment(), 16));
        shadowOf(g).receiveResult(camara, Activity.RESULT_OK, null);
        // The returned result makes the gallery list again, now 4 photos, with the new one listed
        // once.
        assertEquals(4, lista.getAdapter().getItemCount());

        // Measuring and laying out creates the view holders that findViewHolderForAdapterPosition
        // needs.
        lista.measure(480, 800);
        lista.layout(0, 0, 480, 800);
        int[] lados = new int[4];
        for (int k = 0; k < 4; k++) {
            ImageView miniatura = lista.findViewHolderForAdapterPosition(k).itemView.findViewById(R.id.idImagenGal);
            lados[k] = ((BitmapDrawable) miniatura.getDrawable()).getBitmap().getWidth();
        }
        // The widths are compared as a set, because the list order is not fixed by the test.
        assertEquals(porLado.keySet(), Set.of(lados[0], lados[1], lados[2], lados[3]));
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The clicked item's thumbnail width tells which file it shows, so the expected path can
        // be looked up.
        int lado = lados[1];
        g.buttonOk.performClick();
        assertTrue(g.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        Intent r = shadowOf(g).getResultIntent();
        assertEquals(porLado.get(lado).getAbsolutePath(), r.getStringExtra("fullpath"));
        assertEquals("2", r.getStringExtra("PImagen"));
    }

    // The full photo screen opens
    @Test
    public void fotoPlaCompleta() {
        assertNotNull(abrir(FotoPlaCompleta.class, new Intent()).findViewById(R.id.IdImage));
    }

    static int vistos(SharedPreferences p) {
        // -1 when the counter has never been written.
        return p.getInt("Anuncios_Vistos", -1);
    }

    // Interstitials counted per day in Var_System; past the limit none; a new day restarts the count
    @Test
    public void myAdsCuentaPorDia() {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferences p = c.getSharedPreferences("Var_System", Context.MODE_PRIVATE);
        // Same yyyy/MM/dd form as the stored Fecha_Act, so the date counts as today.
        String hoy = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        p.edit().putInt("Pub_Activada", 0).putInt("AnunciosXDia", 2).putString("Fecha_Act", hoy).putInt("Anuncios_Vistos", 1).commit();
        MyAds ads = new MyAds(c, "Var_System", "id", 0);
        ads.Show();
        // One looper pass is enough for any Toast that Show posted to appear.
        esperar(() -> true);
        // With Pub_Activada 0, Show leaves the counter at 1 and shows nothing.
        assertEquals(1, vistos(p));
        assertNull(toast());
        p.edit().putInt("Pub_Activada", 1).commit();
        ShadowToast.reset();
        ads.Show();
        // Once enabled, each Show counts the ad before loading it. In the test environment the
        // load fails with "No fill", which the app reports in a Toast.
        assertEquals(2, vistos(p));
        esperarToast("onAdFailedToLoad() with error: domain: com.google.android.gms.ads, code: 3, message: No fill for id");
        ShadowToast.reset();
        ads.Show();
        esperar(() -> true);
        // At the daily limit of 2, Show neither counts nor loads.
        assertEquals(2, vistos(p));
        assertNull(toast());
        p.edit().putString("Fecha_Act", "2000/01/01").commit();
        ads.Show();
        // A stored date other than today restarts the count at 1 and stores today's date.
        assertEquals(1, vistos(p));
        assertEquals(hoy, p.getString("Fecha_Act", ""));
        esperarToast("onAdFailedToLoad()");
    }
}
