/*
 * Base class for the Robolectric tests. Before every test it starts a new Servidor, and after the
 * test it stops it. Helpers build intents that carry that server's address and database
 * credentials, open activities from those intents, and follow the activity a screen started.
 * esperar pumps the main looper until a condition holds or a Toast text appears. intento and
 * siguiente read the port through dirIP, so they can only be used once arrancarServidor has run.
 */
package com.example.sci;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import ccambio.Servidor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Starts the web service stand-in for each test, with its seed, on a free port (or -Dpuerto=N). */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {
    /**
     * Replaced before every test by arrancarServidor and stopped after it by detenerServidor, so
     * each test talks to its own server.
     */
    Servidor servidor;

    @Before
    public void arrancarServidor() throws Exception {
        // Integer.getInteger reads the system property puerto and falls back to 0 when the
        // property is absent or not a number. Port 0 asks for any free port.
        servidor = new Servidor(Integer.getInteger("puerto", 0));
        servidor.iniciar();
    }

    @After
    public void detenerServidor() {
        servidor.detener();
    }

    /**
     * Base URL built from the port the running server reports.
     */
    String dirIP() {
        return "http://127.0.0.1:" + servidor.getPuerto();
    }

    /** An intent as the app builds them, pointed at the stand-in. */
    Intent intento(Class<?> pantalla) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), pantalla);
        i.putExtra("DirIP", dirIP());
        i.putExtra("dbname", Servidor.NOMBRE_BD);
        i.putExtra("dbuser", Servidor.USUARIO_BD);
        i.putExtra("dbpass", Servidor.PASSWORD_BD);
        // Every intent defaults to city 1. Callers override it by putting GCity again, because a
        // later putExtra replaces the earlier value.
        i.putExtra("GCity", 1);
        return i;
    }

    static <T extends Activity> T abrir(Class<T> pantalla, Intent i) {
        return Robolectric.buildActivity(pantalla, i).setup().get();
    }

    /** Opens the activity the app started last from a, re-pointed at the stand-in. */
    <T extends Activity> T siguiente(Activity a, Class<T> pantalla) {
        // The started intent is looked for first on the activity and then on the application,
        // because a screen may start the next one through either context.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // fail throws, so the lines below run only with an intent for the expected class.
        if (i == null || !i.getComponent().getClassName().equals(pantalla.getName())) {
            fail("no se abrio " + pantalla.getSimpleName() + ": " + i);
        }
        // Overwriting DirIP points the next screen at this test's server, whatever address the app
        // put in.
        i.putExtra("DirIP", dirIP());
        return abrir(pantalla, i);
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there). */
    static void esperar(BooleanSupplier condicion) {
        // Fifteen-second deadline. On timeout, the failure message shows the last Toast, which
        // usually carries the app's error.
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs everything queued on the main looper, which delivers the responses posted
            // there. The condition is checked only after that.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                fail("tiempo agotado; ultimo Toast: " + toast());
            }
            try {
                // The short sleep gives background network threads time to post their responses
                // before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void esperarToast(String texto) {
        // The null check is needed because no Toast may have been shown yet.
        esperar(() -> toast() != null && toast().contains(texto));
    }
}
