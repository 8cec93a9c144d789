/*
 * Customer-side tests against the server's seeded H2 database. The sql helper changes rows or
 * reads back stored results. consulta fakes a GPS fix and the location permission, opens
 * ConsultaPlatillos for given types, "open now" flag and city, and waits for its adapter. The
 * tests then read cards, tap buttons, and follow the screens started from them (directions, menu,
 * dish rating) through siguiente. Two shadows replace Calif_Platillo.getMacAddr to test rating
 * with and without a device address.
 */
package com.example.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import ccambio.Servidor;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

@Config(qualifiers = "h1500dp") // tall screen: all cards laid out
public class CustomersTest extends Base {

    // Device 1 degree north of Cocina Lupita; grants the location permission
    ConsultaPlatillos consulta(boolean abiertos, String tipos, int city) {
        // The permission is granted before the activity opens, so it can read the last known
        // location right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = ubicacion();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // Latitude 26.665 with longitude -100.3 is the fix that distances and the directions URL
        // are computed from.
        l.setLatitude(26.665);
        l.setLongitude(-100.3);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Intent i = intento(ConsultaPlatillos.class).putExtra("Abiertos", abiertos).putExtra("Tipos", tipos).putExtra("GCity", city);
        ConsultaPlatillos c = abrir(ConsultaPlatillos.class, i);
        // adapter stays null until the search answer arrives, so its creation marks the end of
        // loading.
        esperar(() -> c.adapter != null);
        return c;
    }

    static LocationManager ubicacion() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static View tarjeta(ConsultaPlatillos c, int pos) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out. The
        // tall-screen qualifier keeps every card on screen so this never dereferences null.
        return c.gridasociados.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static List<String> nombres(ConsultaPlatillos c) {
        List<String> n = new ArrayList<>();
        for (Datos_Suc s : c.Asociados) n.add(s.getNombre());
        return n;
    }

    // Runs SQL on the stand-in's H2 database; returns the first row's first column of a query
    static String sql(String sql, Object... valores) throws Exception {
        Properties p = new Properties();
        p.setProperty("user", Servidor.USUARIO_BD);
        p.setProperty("password", Servidor.PASSWORD_BD);
        // The connection opens the same named in-memory database the server uses, by name, so
        // changes here are seen by the app's requests and the other way round.
        try (Connection con = new org.h2.Driver().connect("jdbc:h2:mem:" + Servidor.NOMBRE_BD, p);
             PreparedStatement ps = con.prepareStatement(sql)) {
            // JDBC parameters are numbered from 1, hence i + 1.
            for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
            // execute returns false for UPDATE, INSERT and DELETE, so those return null. A query
            // that returns no rows makes getString throw, because next() is not checked.
            if (!ps.execute()) return null;
            try (ResultSet rs = ps.getResultSet()) {
                rs.next();
                return rs.getString(1);
            }
        }
    }

    // All establishments of city 1 serving A or D, distance, rating 30+; tap a card: schedules and delivery
    @Test
    public void establecimientosYHorarios() throws Exception {
        // Turns off card payment for branch id 2, num_suc 1. The rebinding check at the end relies
        // on the second card having no payment cards.
        sql("UPDATE sucursales SET pagotarjeta = 0 WHERE id = 2 AND num_suc = 1");
        ConsultaPlatillos c = consulta(false, "AD", 1);
        // The expected order puts the nearer branch first (110.49 km before 111.20 km).
        assertEquals(List.of("Tacos Don Pepe", "Cocina Lupita"), nombres(c));
        View pepe = tarjeta(c, 0), lupita = tarjeta(c, 1);
        assertEquals("Cocina Lupita", texto(lupita, R.id.idgrNombre));
        assertEquals("Distancia aproximada: 110.49 KM", texto(pepe, R.id.idgrDistancia));
        // One degree of latitude on a 6371 km sphere is 2π·6371/360 ≈ 111.19 km. The branch one
        // degree south of the fix therefore reads 111.20 KM, with two decimals.
        assertEquals("Distancia aproximada: 111.20 KM", texto(lupita, R.id.idgrDistancia));
        RatingBar r = pepe.findViewById(R.id.idratingSuc);
        assertEquals(View.VISIBLE, r.getVisibility());
        // A branch rated 32 times (30 or more) shows its rating bar, here 4.5.
        assertEquals(4.5f, r.getRating(), 0.01);
        assertEquals("Evaluado 32 veces", texto(pepe, R.id.idTxtNumCal));
        // The second branch is under the 30-rating threshold, so its rating bar and count are
        // hidden.
        assertEquals(View.GONE, lupita.findViewById(R.id.idratingSuc).getVisibility());
        assertEquals(View.GONE, lupita.findViewById(R.id.idTxtNumCal).getVisibility());

        pepe.performClick();
        // The schedules and the delivery prices arrive as separate answers. The wait needs the
        // schedules text to be non-empty and the price table to end with its last row ("50\n").
        esperar(() -> c.adapter.idpopServ.getText().toString().endsWith("50\n")
                && c.adapter.idpopHorarios.getText().length() > 0);
        // Each schedule row is the from-day, to-day, opening and closing time, padded into
        // columns.
        assertEquals("Lunes     Sabado    08:00AM 10:00PM\nDomingo   Domingo   10:00AM 04:00PM\n",
                c.adapter.idpopHorarios.getText().toString());
        assertEquals("Dependiendo de la distancia en Km\n   De(Km)     A(Km)    Precio\n"
                + "     0          3        20\n     3          6        35\n     6         10        50\n",
                c.adapter.idpopServ.getText().toString());
        // Clicking a second card must reuse the adapter's RequestQueue rather than create a new
        // one.
        RequestQueue cola = c.adapter.requestQueue;
        lupita.performClick();
        assertSame(cola, c.adapter.requestQueue);

        // Lupita's card (under 30 ratings, no cards) reused for Don Pepe shows his rating and cards
        Adapter_Socios.ViewHolder h = (Adapter_Socios.ViewHolder) c.gridasociados.getChildViewHolder(lupita);
        // Binding position 0 onto the holder that showed position 1 checks that binding turns the
        // rating views and the cards view back on, not only off.
        c.adapter.onBindViewHolder(h, 0);
        assertEquals(View.VISIBLE, h.idratingSuc.getVisibility());
        assertEquals(View.VISIBLE, h.idTxtNumCal.getVisibility());
        // measure(0, 0) asks for the unconstrained size. A height above 1 shows the cards view now
        // has content.
        h.idgrTarjeta.measure(0, 0);
        assertTrue(h.idgrTarjeta.getMeasuredHeight() > 1);
    }

    // Open now by day and hour (solo_abiertos)
    @Test
    public void soloAbiertosPorDiaYHora() throws Exception {
        Calendar ahora = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so hoy is 0 to 6. On a Wednesday, 4 -
        // 1 = 3.
        int hoy = ahora.get(Calendar.DAY_OF_WEEK) - 1;
        boolean tarde = ahora.get(Calendar.HOUR_OF_DAY) >= 12;
        sql("DELETE FROM horarios");
        String ins = "INSERT INTO horarios (id, num_suc, ini, fin, horain, horafin) VALUES (?, ?, ?, ?, ?, ?)";
        // Branch 1/1 is open all day today. Branch 1/2 is open today only in the other half of the
        // day, so it is closed now. Branch 2/1 is open only tomorrow. Only establishment 1 may be
        // listed, and only once.
        sql(ins, 1, 1, hoy, hoy, "00:00", "23:59");
        // Before noon the window is 18:00–23:59, and from noon on it is 00:00–06:00. Either way
        // the current hour falls outside it.
        sql(ins, 1, 2, hoy, hoy, tarde ? "00:00" : "18:00", tarde ? "06:00" : "23:59");
        // (hoy + 1) % 7 wraps Saturday (6) to Sunday (0).
        sql(ins, 2, 1, (hoy + 1) % 7, (hoy + 1) % 7, "00:00", "23:59");
        ConsultaPlatillos c = consulta(true, "ADJ", 1);
        assertEquals(List.of("Tacos Don Pepe"), nombres(c));
        // The closing time 23:59 is shown in 12-hour form as 11:59PM.
        assertEquals("Abierto hasta la(s) : 11:59PM", texto(tarjeta(c, 0), R.id.idgrhasta));
    }

    // Directions to a branch in city 2, with its city and state
    @Test
    public void comoLlegar() throws Exception {
        // The '#' in the address checks URL encoding: it must appear as %23, and spaces as +.
        sql("UPDATE sucursales SET direccion = 'Victoria 300 #2' WHERE id = 2 AND num_suc = 2");
        ConsultaPlatillos c = consulta(false, "M", 2);
        tarjeta(c, 0).findViewById(R.id.idgrbtnComo).performClick();
        comollegar cl = siguiente(c, comollegar.class);
        esperar(() -> shadowOf(cl.myWebView).getLastLoadedUrl() != null);
        // The assertion message carries the actual URL, so a mismatch shows what was loaded.
        assertTrue(shadowOf(cl.myWebView).getLastLoadedUrl(),
                shadowOf(cl.myWebView).getLastLoadedUrl().endsWith("/'26.665,-100.3'/Victoria+300+%232,+Zona+Centro,+25000+Saltillo,+Coahuila"));
    }

    // Directions without the location permission nor location, for a city the service doesn't know: the fallback
    // point and the address alone
    @Test
    public void comoLlegarSinPermisoNiCiudad() {
        LocationManager lm = ubicacion();
        // With location off and no permission granted, the expected URL starts from the point
        // 28.0,-95.0. For city 9, the city and state parts after the last commas are empty.
        shadowOf(lm).setLocationEnabled(false);
        comollegar cl = abrir(comollegar.class, direcciones());
        esperar(() -> shadowOf(cl.myWebView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(cl.myWebView).getLastLoadedUrl(),
                shadowOf(cl.myWebView).getLastLoadedUrl().endsWith("/'28.0,-95.0'/Hidalgo+450,+Obispado,+64060+,+"));
    }

    Intent direcciones() {
        return intento(comollegar.class).putExtra("direccion", "Hidalgo 450").putExtra("colonia", "Obispado")
                .putExtra("cod_postal", "64060").putExtra("ciudad", 9);
    }

    // Leaving the establishments or the directions screen stops its location updates
    @Test
    public void alSalirSeDetieneLaUbicacion() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = ubicacion();
        Intent i = intento(ConsultaPlatillos.class).putExtra("Abiertos", false).putExtra("Tipos", "A");
        ActivityController<ConsultaPlatillos> consulta = Robolectric.buildActivity(ConsultaPlatillos.class, i).setup();
        ActivityController<comollegar> mapa = Robolectric.buildActivity(comollegar.class, direcciones()).setup();
        // Each of the two activities registers one location listener while it is open.
        assertEquals(2, shadowOf(lm).getLocationUpdateListeners().size());
        consulta.destroy();
        mapa.destroy();
        // Destroying both screens must leave no listener registered.
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
    }

    // Establishments without location: turned off on the device, or the permission refused and its reason closed with Cancel
    @Test
    public void sinUbicacionBuscaIgual() {
        LocationManager lm = ubicacion();
        shadowOf(lm).setLocationEnabled(false);
        Intent i = intento(ConsultaPlatillos.class).putExtra("Abiertos", false).putExtra("Tipos", "AD");
        ConsultaPlatillos apagada = abrir(ConsultaPlatillos.class, i);
        esperar(() -> apagada.adapter != null);
        assertEquals(List.of("Tacos Don Pepe", "Cocina Lupita"), nombres(apagada));
        // With location off, the search still runs, and the distance line shows the permission
        // message instead of kilometres.
        assertEquals("Distancia aproximada: UBICACION sin permiso", texto(tarjeta(apagada, 0), R.id.idgrDistancia));

        shadowOf(lm).setLocationEnabled(true);
        ConsultaPlatillos rechazo = abrir(ConsultaPlatillos.class, i);
        // When a rationale should be shown, the denial opens an explaining dialog. Pressing its
        // Cancel button must still start the search without location.
        shadowOf(rechazo.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        rechazo.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        esperar(() -> rechazo.adapter != null);
        assertEquals(List.of("Tacos Don Pepe", "Cocina Lupita"), nombres(rechazo));
    }

    // Menu without the hidden dish, a dish's data and photos, rate and comment, 6-month rule
    @Test
    @Config(shadows = ConMac.class, instrumentedPackages = "com.example.sci")
    public void menuYCalificarPlatillo() throws Exception {
        ConsultaPlatillos c = consulta(false, "A", 1);
        tarjeta(c, 0).findViewById(R.id.idgrbtnMenu).performClick();
        Menu m = siguiente(c, Menu.class);
        // The menu list fills only after the server answers.
        esperar(() -> m.Platillos.size() > 0);
        List<String> platos = new ArrayList<>();
        for (Datos_Pla p : m.Platillos) platos.add(p.getNombre());
        assertEquals(List.of("Tacos al pastor", "Torta de milanesa", "Gringas"), platos);

        // Opening two dishes from the same menu checks that idCard2 depends on the dish: hidden
        // for the second dish, shown for the first.
        m.gridmenu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Calif_Platillo torta = siguiente(m, Calif_Platillo.class);
        esperar(() -> torta.idNom_pla.getText().length() > 0);
        assertEquals(View.GONE, torta.idCard2.getVisibility());
        m.gridmenu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Calif_Platillo cp = siguiente(m, Calif_Platillo.class);
        esperar(() -> cp.idNom_pla.getText().length() > 0);
        assertEquals("Tacos al pastor", cp.idNom_pla.getText().toString());
        assertEquals("Orden de cinco tacos con piña", cp.idDesc.getText().toString());
        assertEquals("Precio $ 60", cp.idPrecio.getText().toString());
        assertEquals("Categoria: Tacos", cp.idCategoria.getText().toString());
        assertEquals(View.VISIBLE, cp.idCard2.getVisibility());
        assertEquals(View.VISIBLE, cp.idCard3.getVisibility());

        cp.ratingBar.setRating(4);
        cp.idCalificar.performClick();
        // The first Calificar tap with a rating set reveals the comment box once the server
        // answers.
        esperar(() -> cp.idComentario.getVisibility() == View.VISIBLE);
        cp.idTextCom.setText("Muy buenos");
        cp.idButtonOk.performClick();
        esperarToast("Operacion exitosa");
        // The stored opinion is read back by the new row's num_calif and its rating 4.
        assertEquals("Muy buenos", sql("SELECT opinion FROM calificaciones WHERE num_calif = 36 AND calif = 4"));
        cp.idCalificar.performClick();
        // A second rating from the same device right away is refused with the 6-month message.
        esperarToast("Solo puede calificar una vez cada 6 meses");
    }

    // A device that gives no hardware address of its own cannot rate
    @Test
    @Config(shadows = SinMac.class, instrumentedPackages = "com.example.sci")
    public void sinMacNoCalifica() throws Exception {
        // Extras id, num_suc and num_platillo select the dish directly, without going through the
        // menu.
        Calif_Platillo cp = abrir(Calif_Platillo.class, intento(Calif_Platillo.class)
                .putExtra("id", 1).putExtra("num_suc", 1).putExtra("num_platillo", 1));
        cp.idCalificar.performClick();
        // No wait is needed: with an empty device address, the refusal Toast is shown during the
        // click itself.
        assertEquals("No es posible calificar si usa este dispositivo", toast());
    }

    // Devices as Calif_Platillo.getMacAddr sees them: with wlan0's own address, or without one
    @Implements(Calif_Platillo.class)
    public static class ConMac extends ShadowActivity {
        @Implementation
        public static String getMacAddr() {
            return "a4:5e:60:c1:2b:7f";
        }
    }

    @Implements(Calif_Platillo.class)
    public static class SinMac extends ShadowActivity {
        @Implementation
        public static String getMacAddr() {
            // An empty address is the case the rating screen refuses.
            return "";
        }
    }
}
