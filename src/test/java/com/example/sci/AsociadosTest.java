/*
 * Robolectric tests of the associate flow, driven through the real activities against a live
 * backend: login and remembered options, a rejected password, sign-up, opening branch screens, and
 * editing, adding with photos and hiding dishes. Helpers move between screens by clicking a
 * button, take the next started activity with siguiente, and poll with esperar until an
 * asynchronous response shows in the UI. Assertions rely on the data the backend starts with, such
 * as user donpepe with two branches and four dishes in branch 1. Some tests read the database
 * directly through CustomersTest.sql.
 */
package com.example.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes Bitmap compress and getPixel work on real pixels, which the photo
 * tests need to check colours.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsociadosTest extends Base {

    /**
     * Logs in with btntodo, follows to MainActivity and waits until the branch spinner has items,
     * which means both buscarprop and buscarsuc have answered.
     */
    MainActivity sucursales(String usuario, String pass) {
        LoginSocios l = abrir(LoginSocios.class, intento(LoginSocios.class));
        l.Lseudonimo.setText(usuario);
        l.Lpassword.setText(pass);
        l.btntodo.performClick();
        esperar(() -> shadowOf(l).peekNextStartedActivity() != null);
        MainActivity m = siguiente(l, MainActivity.class);
        esperar(() -> m.idSucursales.getCount() > 0);
        return m;
    }

    /**
     * Opens the dishes of donpepe's first listed branch, since the spinner selects position 0 by
     * default.
     */
    Platillos platillos() {
        MainActivity m = sucursales("donpepe", "pepe123");
        m.btnPlatillos.performClick();
        Platillos p = siguiente(m, Platillos.class);
        esperar(() -> p.adapter != null);
        return p;
    }

    // Item views of a RecyclerView, laid out
    static List<View> casillas(RecyclerView rv) {
        // Measuring and laying out at a fixed size makes the RecyclerView create its child views,
        // which it does not do before layout; only rows that fit in 5000 pixels are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<View> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) l.add(rv.getChildAt(i));
        return l;
    }

    /**
     * Text of view id in each laid-out row, in child order.
     */
    static List<String> textos(RecyclerView rv, int id) {
        List<String> l = new ArrayList<>();
        for (View v : casillas(rv)) l.add(((TextView) v.findViewById(id)).getText().toString());
        return l;
    }

    /**
     * Selecting a tile and then tapping the title idTema opens the editor for that dish; casilla
     * is a zero-based tile index, so 1 is the second dish.
     */
    AltaPlatillos editar(Platillos p, int casilla) {
        casillas(p.gridplatillos).get(casilla).performClick();
        p.idTema.performClick();
        AltaPlatillos a = siguiente(p, AltaPlatillos.class);
        esperar(() -> a.LTipo.getCount() > 0);
        return a;
    }

    static void guardar(AltaPlatillos a, int respuestas) {
        // Counts toasts before saving, waits for respuestas more, then checks toast(), so the
        // success message must be among the toasts the save shows. respuestas is how many new
        // toasts must appear before the check.
        int antes = ShadowToast.shownToastCount();
        a.IdGuardar.performClick();
        esperar(() -> ShadowToast.shownToastCount() >= antes + respuestas);
        assertTrue(toast(), toast().startsWith("Operacion exitosa"));
    }

    /**
     * Reopens the dish list with the same intent so it reloads from the server.
     */
    Platillos otraVez(Platillos p) {
        Platillos n = abrir(Platillos.class, p.getIntent());
        esperar(() -> n.adapter != null);
        return n;
    }

    // Log in, options remembered, MainActivity opens for the user
    @Test
    public void loginSocios() {
        LoginSocios l = abrir(LoginSocios.class, intento(LoginSocios.class));
        l.Lseudonimo.setText("donpepe");
        l.Lpassword.setText("pepe123");
        l.checkSucursales.setChecked(true);
        l.btntodo.performClick();
        esperar(() -> shadowOf(l).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peek only looked at.
        Intent i = shadowOf(l).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("donpepe", i.getStringExtra("PProp"));
        // btntodo must have saved the user, the password and the branch-address option, and left
        // Saltar_Menu false.
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("Var_System", Context.MODE_PRIVATE);
        assertEquals("donpepe", pref.getString("Seudonimo", null));
        assertEquals("pepe123", pref.getString("Pass", null));
        assertTrue(pref.getBoolean("Sucursal", false));
        assertFalse(pref.getBoolean("Saltar_Menu", true));
        // A fresh login screen must restore the saved fields and checkbox.
        LoginSocios otra = abrir(LoginSocios.class, intento(LoginSocios.class));
        assertEquals("donpepe", otra.Lseudonimo.getText().toString());
        assertEquals("pepe123", otra.Lpassword.getText().toString());
        assertTrue(otra.checkSucursales.isChecked());
        otra.checkSaltarMenu.setChecked(true);
        // btnsolo with Saltar_Menu ticked saves an empty password and turns on Saltar_Menu, which
        // the start screen reads to skip straight to this login.
        otra.btnsolo.performClick();
        esperar(() -> shadowOf(otra).peekNextStartedActivity() != null);
        assertEquals("", pref.getString("Pass", null));
        assertTrue(pref.getBoolean("Saltar_Menu", false));
    }

    // A wrong password opens nothing
    @Test
    public void loginContrasenaIncorrecta() {
        LoginSocios l = abrir(LoginSocios.class, intento(LoginSocios.class));
        l.Lseudonimo.setText("donpepe");
        // One character short of the stored password.
        l.Lpassword.setText("pepe12");
        l.btntodo.performClick();
        esperarToast("Verifique su contraseña");
        assertNull(shadowOf(l).getNextStartedActivity());
    }

    // Register, log in, the new branch is listed and its first dish is number 1
    @Test
    public void registroDeAsociado() throws Exception {
        LoginSocios l = abrir(LoginSocios.class, intento(LoginSocios.class));
        l.btnalta.performClick();
        MainActivity m = siguiente(l, MainActivity.class);
        assertEquals("", m.getIntent().getStringExtra("PProp"));
        EditText[] campos = {m.idUsuario, m.idPassword, m.idNombre, m.idDireccion, m.idColonia, m.idCodPostal,
                m.idTelefono, m.idLatitud, m.idLongitud};
        String[] valores = {"", "rosa789", "Tortas Rosa", "Juarez 10", "Centro", "64000", "8110000000", "25.67", "-100.31"};
        for (int i = 0; i < campos.length; i++) campos[i].setText(valores[i]);
        m.btnRegistrar.performClick();
        esperarToast("Capture el usuario");
        // The empty user must stop registration before any request, so the queue, which is only
        // created when a request is sent, is still null.
        assertNull(m.requestQueue);
        // Boxes 11 and 13 map to the letters L and N through Inicio.Letras.
        m.idUsuario.setText("rosa");
        ((CheckBox) m.idTiposAlta.getChildAt(11)).setChecked(true);
        ((CheckBox) m.idTiposAlta.getChildAt(13)).setChecked(true);
        m.btnRegistrar.performClick();
        esperarToast("Operacion exitosa");
        // A successful sign-up finishes MainActivity.
        assertTrue(m.isFinishing());
        MainActivity nuevo = sucursales("rosa", "rosa789");
        // The new associate's first branch is numbered 1 and labelled with the sign-up name.
        assertEquals("1 Tortas Rosa", nuevo.idSucursales.getSelectedItem());
        nuevo.btnPlatillos.performClick();
        Platillos p = siguiente(nuevo, Platillos.class);
        esperar(() -> p.adapter != null);
        assertEquals(0, p.adapter.getItemCount());
        p.ButtonInsertar.performClick();
        AltaPlatillos a = siguiente(p, AltaPlatillos.class);
        esperar(() -> a.LTipo.getCount() > 0);
        // With no dishes yet, the editor proposes number 1.
        assertEquals("1", a.LNum_Platillos.getText().toString());
        assertEquals("Tacos", a.LTipo.getItemAtPosition(0));
        assertEquals("Tortas/Lonches", a.LTipo.getItemAtPosition(1));
        a.LNombrePlatillo.setText("Torta de pierna");
        a.LPrecio.setText("45");
        guardar(a, 2);
        // Reads the stored type straight from the database; it must be L, the letter of the box at
        // position 11.
        assertEquals("L", CustomersTest.sql("SELECT tipo FROM platillos WHERE id = 3 AND num_suc = 1 AND num_platillo = 1"));
    }

    // Pick a branch and open its dishes, schedules and delivery settings
    @Test
    public void sucursalAbrePantallas() {
        MainActivity m = sucursales("donpepe", "pepe123");
        assertEquals(2, m.idSucursales.getCount());
        assertEquals("2 Pizzas Don Pepe", m.idSucursales.getItemAtPosition(1));
        // Position 1 is the second branch, number 2; its int PProp extra is the associate id 1.
        m.idSucursales.setSelection(1);
        m.btnPlatillos.performClick();
        Intent i = shadowOf(m).peekNextStartedActivity();
        assertEquals(1, i.getIntExtra("PProp", 0));
        assertEquals(2, i.getIntExtra("PSuc", 0));
        assertEquals("Pizzas Don Pepe", i.getStringExtra("PNom"));
        // PComidas carries the branch's comidas letters as the server sent them.
        assertEquals("JF", i.getStringExtra("PComidas"));
        Platillos p = siguiente(m, Platillos.class);
        esperar(() -> p.adapter != null);
        assertEquals(List.of("001.-Pizza hawaiana", "002.-Hamburguesa doble"), textos(p.gridplatillos, R.id.textView2));
        m.btnHorarios.performClick();
        Horarios h = siguiente(m, Horarios.class);
        // Waits for one schedule entry, which confirms the schedule screen loaded its data.
        esperar(() -> h.Lista.size() == 1);
        m.btnServicio.performClick();
        Servicio s = siguiente(m, Servicio.class);
        // A delivery cost of 250 confirms the service screen loaded its data.
        esperar(() -> s.costo == 250);
    }

    // Tap a tile, tap the title, edit the dish
    @Test
    public void editarPlatillo() {
        // The title tapped before the dish list has loaded (here it never does) opens nothing
        Platillos sinLista = abrir(Platillos.class, intento(Platillos.class).putExtra("DirIP", "http://127.0.0.1:1"));
        sinLista.idTema.performClick();
        assertNull(shadowOf(sinLista).getNextStartedActivity());
        Platillos p = platillos();
        assertEquals(List.of("001.-Tacos al pastor", "002.-Torta de milanesa", "003.-Gringas", "004.-Tacos de lengua"),
                textos(p.gridplatillos, R.id.textView2));
        // Tile index 1 is dish 002; the editor must show its saved fields, with only the first
        // photo present.
        AltaPlatillos a = editar(p, 1);
        assertEquals("2", a.LNum_Platillos.getText().toString());
        assertEquals("Torta de milanesa", a.LNombrePlatillo.getText().toString());
        assertEquals("75", a.LPrecio.getText().toString());
        assertEquals("Tortas/Lonches", a.LTipo.getSelectedItem());
        assertFalse(a.idOcultar.isChecked());
        esperar(() -> a.IdImagen1.getDrawable() != null);
        assertNull(a.IdImagen2.getDrawable());
        a.LNombrePlatillo.setText("Torta cubana");
        // An edit shows one toast before the check, against two for a new dish without photos and
        // four for one with two photos.
        guardar(a, 1);
        // Only the second tile's label must change after reloading.
        assertEquals("002.-Torta cubana", textos(otraVez(p).gridplatillos, R.id.textView2).get(1));
    }

    // Picks a photo of one colour for a place through ACTION_GET_CONTENT
    static void elegirFoto(AltaPlatillos a, ImageView lugar, int color) {
        // Tapping the place must start an activity for a result whose wrapped EXTRA_INTENT is
        // ACTION_GET_CONTENT, the way Intent.createChooser carries the intent it wraps.
        lugar.performClick();
        Intent elegir = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) elegir.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // An 8x8 solid-colour PNG is served for a content URI through the shadow content resolver
        // and returned as the RESULT_OK data, so the app decodes a real image.
        Bitmap foto = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        foto.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        foto.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The colour is part of the URI, so each photo in one test gets its own address.
        Uri uri = Uri.parse("content://galeria/foto" + color);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(elegir, Activity.RESULT_OK, new Intent().setData(uri));
    }

    // The photo's colour, near enough after the JPEG the app sends
    static void deColor(int color, ImageView v) {
        // Pixel 4,4 lies inside the 8x8 picture. Each channel may differ by less than 40, so for
        // Color.RED (255, 0, 0) a pixel of 230, 20, 10 passes.
        int p = ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(4, 4);
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.red(color)) < 40
                && Math.abs(Color.green(p) - Color.green(color)) < 40 && Math.abs(Color.blue(p) - Color.blue(color)) < 40);
    }

    // Add a dish with two photos picked from the gallery, each kept under its own number
    @Test
    public void agregarPlatilloConFoto() throws Exception {
        Platillos p = platillos();
        p.ButtonInsertar.performClick();
        AltaPlatillos a = siguiente(p, AltaPlatillos.class);
        esperar(() -> a.LTipo.getCount() > 0);
        // Branch 1 already has four dishes, so the next number is 5.
        assertEquals("5", a.LNum_Platillos.getText().toString());
        elegirFoto(a, a.IdImagen1, Color.RED);
        elegirFoto(a, a.IdImagen2, Color.BLUE);
        a.LNombrePlatillo.setText("Quesadillas");
        a.LDescripcion.setText("De harina");
        a.LPrecio.setText("55");
        a.LTipo.setSelection(0);
        guardar(a, 4);
        // LISTAGG joins the stored photo numbers in order, so two photos saved as 1 and 2 read
        // "1,2".
        assertEquals("1,2", CustomersTest.sql("SELECT LISTAGG(num_foto, ',') WITHIN GROUP (ORDER BY num_foto) FROM fotos"
                + " WHERE id = 1 AND num_suc = 1 AND num_platillo = 5"));
        // Tile index 4 is the fifth dish; its thumbnail must be the first photo, red.
        View casilla = casillas(otraVez(p).gridplatillos).get(4);
        assertEquals("005.-Quesadillas", ((TextView) casilla.findViewById(R.id.textView2)).getText().toString());
        deColor(Color.RED, casilla.findViewById(R.id.imageView2));
        Intent i = intento(Calif_Platillo.class);
        i.putExtra("id", 1);
        i.putExtra("num_suc", 1);
        i.putExtra("num_platillo", 5);
        Calif_Platillo cp = abrir(Calif_Platillo.class, i);
        // Waits until the dish name shows, meaning the rating screen has loaded.
        esperar(() -> cp.idNom_pla.getText().length() > 0);
        deColor(Color.RED, cp.idFoto1);
        // The second card must be visible and hold the blue photo.
        assertEquals(View.VISIBLE, cp.idCard2.getVisibility());
        deColor(Color.BLUE, cp.idFoto2);
    }

    // A hidden dish leaves the customers' menu
    @Test
    public void ocultarPlatillo() {
        // Tile index 2 is dish 003, Gringas.
        AltaPlatillos a = editar(platillos(), 2);
        assertEquals("Gringas", a.LNombrePlatillo.getText().toString());
        a.idOcultar.setChecked(true);
        guardar(a, 1);
        // Menu is opened directly with the extras it reads: id, num_suc and the connection
        // settings copied from the editor.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Menu.class);
        i.putExtra("DirIP", dirIP());
        i.putExtra("id", 1);
        i.putExtra("num_suc", 1);
        i.putExtra("dbname", a.GNombrebd);
        i.putExtra("dbuser", a.GUsuario);
        i.putExtra("dbpass", a.GPasswordbd);
        Menu menu = abrir(Menu.class, i);
        // Cons_Menu adds every dish in a single callback before one notify, so the check below
        // sees the full list.
        esperar(() -> menu.adapter.getItemCount() > 0);
        // Gringas must be absent from the customers' menu.
        assertEquals(List.of("Tacos al pastor", "Torta de milanesa"), textos(menu.gridmenu, R.id.idDescPla));
    }
}
