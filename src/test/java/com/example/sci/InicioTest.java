/*
 * Tests for the start screen Inicio. One test opens it in native graphics mode and writes a PNG of
 * its window to target/inicio.png. Another checks the extras handed to ConsultaPlatillos from the
 * checked type boxes and the open-now option, and that the associates' button opens LoginSocios.
 * The last shows that the Saltar_Menu preference forwards straight to the login.
 */
package com.example.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;

import ccambio.Servidor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode draws real pixels, so the saved screenshot shows the laid-out screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InicioTest extends Base {

    // The README's start command (-Dpuerto=8080, the DirIP setting): the start screen and its screenshot
    @Test
    public void arranca() throws Exception {
        Inicio inicio = abrir(Inicio.class, new Intent());
        // One checkbox per establishment type, 14 in all.
        assertEquals(14, inicio.idTipos.getChildCount());
        View vista = inicio.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imagen));
        // mkdirs creates the folder if it is missing, so the PNG can be written on a clean
        // checkout.
        new File("target").mkdirs();
        try (FileOutputStream salida = new FileOutputStream("target/inicio.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }

    // The chosen types and options are handed on
    @Test
    public void entregaTiposYOpciones() {
        Inicio inicio = abrir(Inicio.class, new Intent());
        ((CheckBox) inicio.idTipos.getChildAt(11)).setChecked(true);
        ((CheckBox) inicio.idTipos.getChildAt(0)).setChecked(true);
        inicio.checkAbiertos.setChecked(true);
        inicio.btnBuscar.performClick();
        Intent i = shadowOf(inicio).getNextStartedActivity();
        assertEquals(ConsultaPlatillos.class.getName(), i.getComponent().getClassName());
        assertEquals("AL", i.getStringExtra("Tipos"));
        assertTrue(i.getBooleanExtra("Abiertos", false));
        // The expected address uses port 8080, the port of the start command. It is compared with
        // what Inicio hands on, not with dirIP().
        assertEquals("http://127.0.0.1:8080", i.getStringExtra("DirIP"));
        assertEquals(Servidor.NOMBRE_BD, i.getStringExtra("dbname"));
        assertEquals(1, i.getIntExtra("GCity", 0));
        inicio.btnSocios.performClick();
        assertEquals(LoginSocios.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
    }

    // "Saltar_Menu" sends the start screen straight on to the associates' login
    @Test
    public void saltarMenuVaDirectoAlAcceso() {
        Inicio sinSaltar = abrir(Inicio.class, new Intent());
        // Without the preference, opening the start screen starts nothing.
        assertEquals(null, shadowOf(sinSaltar).getNextStartedActivity());
        RuntimeEnvironment.getApplication().getSharedPreferences("Var_System", Context.MODE_PRIVATE)
                .edit().putBoolean("Saltar_Menu", true).commit();
        Inicio inicio = abrir(Inicio.class, new Intent());
        assertEquals(LoginSocios.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        // Inicio is not finished when it forwards, so it stays below the login screen.
        assertFalse(inicio.isFinishing());
    }
}
