/*
 * Associate-side tests for a branch's Horarios and Servicio screens. sucursal opens either screen
 * for an owner and branch. The helpers wait for the server's data, set times through the
 * TimePickerDialog the buttons open, and save while waiting for the success Toast. texto flattens
 * a table of views into one "/"-joined string. Each check reopens a fresh screen, so values are
 * compared as reloaded from the server rather than as left on screen.
 */
package com.example.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScheduleServiceTest extends Base {

    <T extends android.app.Activity> T sucursal(Class<T> c, int prop, int suc) {
        Intent i = intento(c);
        // PProp and PSuc select the owner and branch whose data the screen loads.
        i.putExtra("PProp", prop);
        i.putExtra("PSuc", suc);
        i.putExtra("PNom", "Sucursal");
        i.putExtra("PDir", "Centro");
        return abrir(c, i);
    }

    /** Visible texts of a table, "/"-joined. */
    static String texto(View v) {
        // A TextView ends the recursion. Any other view is taken to be a ViewGroup and its
        // children are walked in order.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        String t = "";
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View h = ((ViewGroup) v).getChildAt(i);
            // GONE children are skipped. A row holding "Sabado" and "08:00AM" yields
            // "Sabado/08:00AM", and rows are joined the same way.
            if (h.getVisibility() != View.GONE) t += (t.isEmpty() ? "" : "/") + texto(h);
        }
        return t;
    }

    Horarios horarios() {
        Horarios h = sucursal(Horarios.class, 1, 1);
        // The fixed column gets its rows only after the server answers.
        esperar(() -> ((ViewGroup) h.findViewById(R.id.fixed_column)).getChildCount() > 0);
        return h;
    }

    static void hora(Button b, int hh, int mm) {
        b.performClick();
        // The picker opened by the click is the latest dialog. OK applies the time set with
        // updateTime.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hh, mm);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    Servicio servicio(int prop, int suc) {
        Servicio s = sucursal(Servicio.class, prop, suc);
        // Waits until one of the first four options is checked, or the fifth is checked and range
        // rows are shown, because && binds tighter than ||.
        esperar(() -> s.radioButton1.isChecked() || s.radioButton2.isChecked() || s.radioButton3.isChecked()
                || s.radioButton4.isChecked() || s.radioButton5.isChecked() && s.scrollablePart.getChildCount() > 0);
        return s;
    }

    static void guardar(Servicio s) {
        // Resetting first keeps an earlier success Toast from satisfying the wait.
        ShadowToast.reset();
        s.buttonGDatos.performClick();
        esperarToast("Operacion exitosa");
    }

    // List the schedules, add one with both time pickers; without hours nothing is stored
    @Test
    public void horariosAgrega() {
        Horarios h = horarios();
        assertEquals("Lunes/Domingo", texto(h.findViewById(R.id.fixed_column)));
        assertEquals("Sabado/08:00AM/10:00PM/Domingo/10:00AM/04:00PM", texto(h.findViewById(R.id.scrollable_part)));
        h.btnSave.performClick();
        // Without chosen hours nothing is saved, and the refusal Toast is shown at once.
        assertEquals("No se posible agregar este horario, verifique las horas de apertura", toast());
        // Spinner index 5 is Viernes and 6 is Sabado, as the reloaded table shows.
        h.spinner_in.setSelection(5);
        h.spinner_fin.setSelection(6);
        // 18:30 and 23:45 come back in 12-hour form as 06:30PM and 11:45PM.
        hora(h.btnHoraIn, 18, 30);
        hora(h.btnHoraFin, 23, 45);
        h.btnSave.performClick();
        esperarToast("Operacion exitosa");
        // A fresh screen reloads from the server, so the new row proves it was stored.
        Horarios otro = horarios();
        assertEquals("Lunes/Domingo/Viernes", texto(otro.findViewById(R.id.fixed_column)));
        assertEquals("Sabado/08:00AM/10:00PM/Domingo/10:00AM/04:00PM/Sabado/06:30PM/11:45PM",
                texto(otro.findViewById(R.id.scrollable_part)));
    }

    // Each delivery option loads from the branch and is stored when saved
    @Test
    public void servicioOpciones() {
        Servicio s = servicio(1, 2);
        // Branch 1/2 starts with option 3 and a purchase amount of 250.
        assertTrue(s.radioButton3.isChecked());
        assertEquals("250", s.PorCompra.getText().toString());
        assertFalse(s.radioButton4.isChecked());
        s.radioButton1.performClick();
        guardar(s);
        s = servicio(1, 2);
        assertTrue(s.radioButton1.isChecked());
        // Choosing option 1 clears option 3 in what is stored.
        assertFalse(s.radioButton3.isChecked());

        s = servicio(2, 1);
        assertTrue(s.radioButton4.isChecked());
        assertEquals("12", s.PorKm.getText().toString());
        s.radioButton3.performClick();
        s.PorCompra.setText("300");
        s.PorKm.setText("15");
        guardar(s);
        s = servicio(2, 1);
        // Options 3 and 4 can be on together, each keeping its own amount, while 1 and 2 replace
        // the others.
        assertTrue(s.radioButton3.isChecked() && s.radioButton4.isChecked());
        assertEquals("300", s.PorCompra.getText().toString());
        assertEquals("15", s.PorKm.getText().toString());

        s = servicio(2, 2);
        assertTrue(s.radioButton1.isChecked());
        s.radioButton2.performClick();
        guardar(s);
        s = servicio(2, 2);
        assertTrue(s.radioButton2.isChecked());
        assertFalse(s.radioButton1.isChecked());
    }

    // Km ranges: add, edit, delete a row, save; the branch keeps exactly the rows shown
    @Test
    public void servicioRangos() {
        Servicio s = servicio(1, 1);
        assertTrue(s.radioButton5.isChecked());
        assertEquals(View.VISIBLE, s.idGrupo1.getVisibility());
        // Three rows of from-km, to-km and price: 0–3 for 20, 3–6 for 35, 6–10 for 50.
        assertEquals("0/3/20/3/6/35/6/10/50", texto(s.scrollablePart));
        s.editDe.setText("10");
        s.edita.setText("15");
        s.editcosto.setText("70");
        // Adds a fourth row, 10–15 for 70.
        s.GuardarRenglon.performClick();
        // Clicking a row loads it into the edit fields. Saving it unchanged must not add a
        // duplicate.
        s.scrollablePart.getChildAt(3).performClick();
        assertEquals("70", s.editcosto.getText().toString());
        s.GuardarRenglon.performClick();
        // Edits row 1's price from 35 to 40.
        s.scrollablePart.getChildAt(1).performClick();
        assertEquals("35", s.editcosto.getText().toString());
        s.editcosto.setText("40");
        s.GuardarRenglon.performClick();
        // Selecting row 0 and deleting it leaves the three rows starting at 3 km.
        s.scrollablePart.getChildAt(0).performClick();
        s.eliminaRenglon.performClick();
        assertEquals("3/6/40/6/10/50/10/15/70", texto(s.scrollablePart));
        guardar(s);
        // A reopened screen shows exactly the rows that were on screen when saved.
        assertEquals("3/6/40/6/10/50/10/15/70", texto(servicio(1, 1).scrollablePart));
    }
}
