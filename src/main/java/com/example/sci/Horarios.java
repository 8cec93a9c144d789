/*
 * Lets a user view and extend the weekly opening hours of one branch. onCreate reads the branch
 * and server connection values from the launching Intent, fills both day spinners with Ldias and
 * starts buscarHorario. Its JSON reply becomes LReng rows that CargarLista draws into a header
 * table, a fixed first column and a scrollable part. The two time buttons open pickers that store
 * a 24-hour string in LTiempo1 or LTiempo2 and show a 12-hour label, and the save button posts
 * both times with the selected day positions through GuardaHorario. Both requests share one lazily
 * created Volley queue, which onDestroy stops.
 */
package com.example.sci;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Horarios extends AppCompatActivity {

    TextView idSucursal;
    TextView idDireccion;
    Spinner spinner_in;
    Spinner spinner_fin;
    TextView idTema;
    RequestQueue requestQueue;
    private TextView recyclableTextView;
    TextView txtHora1, txtHora2;
    ImageButton btnSave;
    /**
     * Shared by both pickers, so each picker opens at the time last chosen in either one; it
     * starts at 12:00.
     */
    int t1Hour = 12, t1Minute;
    /**
     * 24-hour "HH:mm" strings sent to the server; they stay empty until the matching picker is
     * confirmed.
     */
    String LTiempo1 = "", LTiempo2 = "";
    Button btnHoraIn;
    Button btnHoraFin;
    int LProp, LNumSuc;
    String LNombre, LDireccion;
    DateFormat dateFormat = new SimpleDateFormat("hh.mm aa");
    String GNombrebd, GUsuario, GPasswordbd, DireccionInternet;
    SharedPreferences sharedPref;
    AdView mAdView;
    Integer GAnuncios;

    /**
     * Index 0 is Domingo and 6 is Sabado; spinner positions sent on save and the ini/fin values
     * read back from the server are both indices into this array.
     */
    String[] Ldias = new String[] {"Domingo", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado"};

    /**
     * Filled only by buscarHorario's response and never cleared here.
     */
    ArrayList<LReng> Lista = new ArrayList<LReng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horarios);
        idSucursal = findViewById(R.id.idSucursal);
        idDireccion = findViewById(R.id.idDireccion);
        spinner_in = findViewById(R.id.LTipo);
        spinner_fin = findViewById(R.id.spinner_fin);
        idTema = findViewById(R.id.idTema);
        txtHora1 = findViewById(R.id.txthora1);
        txtHora2 = findViewById(R.id.txthora2);
        btnSave = findViewById(R.id.btnSave);
        btnHoraIn = findViewById( R.id.btnHoraIn);
        btnHoraFin = findViewById(R.id.btnHoraFin);

        // getExtras() must be non-null and hold these keys; a missing int extra reads as 0, and a
        // missing string reads as null, which the labels below show as "null".
        LProp = getIntent().getExtras().getInt("PProp");
        LNumSuc = getIntent().getExtras().getInt("PSuc");
        LNombre = getIntent().getExtras().getString("PNom");
        LDireccion = getIntent().getExtras().getString("PDir");
        DireccionInternet = getIntent().getExtras().getString("DirIP");
        GNombrebd = getIntent().getExtras().getString("dbname");
        GUsuario = getIntent().getExtras().getString("dbuser");
        GPasswordbd = getIntent().getExtras().getString("dbpass");
        idTema.setText("HORARIO");
        idSucursal.setText("Sucursal No.: " + Integer.toString(LNumSuc) + " " + LNombre);
        idDireccion.setText("Dirección: " + LDireccion);

        // Adapters -------------------------------------------------------------------
        ArrayAdapter adapter_Ldias = new ArrayAdapter(this, R.layout.spinner_item_dias, Ldias);
        // One adapter backs both spinners, so they offer the same seven days in the same order.
        spinner_in.setAdapter(adapter_Ldias);
        spinner_fin.setAdapter(adapter_Ldias);

        // The request is asynchronous: the table appears only when the reply reaches onResponse,
        // after onCreate has finished.
        buscarHorario(DireccionInternet + "/ccambio/buscar_hora.php?id=" + Integer.toString(LProp) + "&num_suc=" + Integer.toString(LNumSuc));
        // -----------------------------------------


        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.Var_System), Context.MODE_PRIVATE);

        // Ads load only when the stored flag is exactly 1; the default of 0 keeps the ad view
        // unloaded.
        GAnuncios = sharedPref.getInt("Pub_Activada",0);
        if (GAnuncios == 1) {
            // Publicidad -------------------------------------------------------
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // ------------------------------------------------------------------
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both labels are set only in onTimeSet, together with LTiempo1 or LTiempo2, so
                // non-empty labels mean both times were chosen; the day spinners always have a
                // selection.
                if (txtHora1.getText().length() > 0 && txtHora2.getText().length()> 0) {
                    Toast.makeText(getApplicationContext(),"Guardando....", Toast.LENGTH_SHORT).show();
                    // The table is not rebuilt after saving; only buscarHorario adds rows to it.
                    GuardaHorario(DireccionInternet + "/ccambio/insertar_hora.php");
                } else {
                    Toast.makeText(getApplicationContext(),"No se posible agregar este horario, verifique las horas de apertura", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnHoraIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TimePickerDialog with is24HourView false shows an AM/PM picker but still reports
                // hourOfDay in the 0–23 range.
                TimePickerDialog timeP1 = new TimePickerDialog(Horarios.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        t1Hour = hourOfDay;
                        t1Minute = minute;
                        DecimalFormat timefor = new DecimalFormat("00");
                        // Example: picking 2:05 PM gives hourOfDay 14, so LTiempo1 is "14:05" and
                        // the label is "02:05PM"; picking 12:30 AM gives hour 0 and the label
                        // "00:30AM".
                        LTiempo1 = timefor.format(hourOfDay) + ":" + timefor.format(minute);
                        if (hourOfDay < 12) {
                            txtHora1.setText(timefor.format(hourOfDay) + ":" + timefor.format(minute) + "AM");
                        } else {
                            // Hour 12 is kept as "12" with PM; only hours 13–23 have 12
                            // subtracted.
                            if (hourOfDay != 12) {
                                txtHora1.setText(timefor.format(hourOfDay - 12) + ":" + timefor.format(minute) + "PM");
                            } else {
                                txtHora1.setText(timefor.format(hourOfDay) + ":" + timefor.format(minute) + "PM");
                            }
                        }

                    }
                }, 12, 00, false);
                // Replaces the 12:00 passed to the constructor with the last time chosen in either
                // picker.
                timeP1.updateTime(t1Hour, t1Minute);
                timeP1.show();
            }
        });



        btnHoraFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timeP1 = new TimePickerDialog(Horarios.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        t1Hour = hourOfDay;
                        t1Minute = minute;
                        DecimalFormat timefor = new DecimalFormat("00");
                        // Same conversion as the start picker, but it writes LTiempo2 and
                        // txtHora2.
                        LTiempo2 = timefor.format(hourOfDay) + ":" + timefor.format(minute);
                        if (hourOfDay < 12) {
                            txtHora2.setText(timefor.format(hourOfDay) + ":" + timefor.format(minute) + "AM");
                        } else {
                            if (hourOfDay != 12) {
                                txtHora2.setText(timefor.format(hourOfDay - 12) + ":" + timefor.format(minute) + "PM");
                            } else {
                                txtHora2.setText(timefor.format(hourOfDay) + ":" + timefor.format(minute) + "PM");
                            }
                        }

                    }
                }, 12, 00, false);
                timeP1.updateTime(t1Hour, t1Minute);
                timeP1.show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps pending requests from being dispatched after the activity is
        // gone; requestQueue stays null if no request was made.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Appends to the three tables without clearing them, so each call adds another header row. The
     * first column goes to fixed_column as a bare TextView per row and the other three go to
     * scrollable_part as a TableRow, so the two tables line up only because both get exactly one
     * view per list entry in the same order.
     */
    void CargarLista(ArrayList<LReng>  PLista) {

        // set up arguments for the dynamic table
        final TableRow.LayoutParams wrapWrapTableRowParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        // Percentages of the reduced screen width that makeTableRowWithText applies; each set adds
        // up to 100.
        final int[] fixedColumnWidthsPercent = new int[] { 30, 30, 20, 20};
        final int[] scrollableColumnWidthsPercent = new int[] { 30, 30, 20, 20};
        int rowHeightInDp = 50;
        int headerHeightInDp = 40;

        final TableRow rowHeader = new TableRow(this);
        final TableLayout headerFixedColumn = Horarios.this
                .findViewById(R.id.table_header);

        rowHeader.setLayoutParams(wrapWrapTableRowParams);
        rowHeader.setGravity(Gravity.CENTER);
        rowHeader.setBackgroundColor(Color.GREEN);
        rowHeader.addView(makeTableRowWithText("De",
                fixedColumnWidthsPercent[0], headerHeightInDp));
        rowHeader.addView(makeTableRowWithText("a",
                fixedColumnWidthsPercent[1], headerHeightInDp));
        rowHeader.addView(makeTableRowWithText("Desde",
                fixedColumnWidthsPercent[2], headerHeightInDp));
        rowHeader.addView(makeTableRowWithText("Hasta",
                fixedColumnWidthsPercent[3], headerHeightInDp));
        headerFixedColumn.addView(rowHeader);


        // data rows

        final TableLayout fixedColumn = Horarios.this.findViewById(R.id.fixed_column);
        final TableLayout scrollablePart = Horarios.this
                .findViewById(R.id.scrollable_part);

        // An empty list still leaves the header row in place, with no data rows under it.
        for (int i = 0; i < (PLista.size()); i++) {

            LReng temp = PLista.get(i);
            String LCol1 = temp.getCol1();
            String LCol2 = temp.getCol2();
            String LCol3 = temp.getCol3();
            String LCol4 = temp.getCol4();

            // The width comes from scrollableColumnWidthsPercent, which holds the same values as
            // the fixed set.
            TextView fixedColumnTextView = makeTableRowWithText(
                    LCol1,
                    scrollableColumnWidthsPercent[0], rowHeightInDp
            );
            fixedColumn.addView(fixedColumnTextView);

            final TableRow row = new TableRow(this);
            row.setLayoutParams(wrapWrapTableRowParams);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(Color.WHITE);
            row.addView(makeTableRowWithText(
                    LCol2,
                    scrollableColumnWidthsPercent[1], rowHeightInDp));
            row.addView(makeTableRowWithText(
                    LCol3,
                    scrollableColumnWidthsPercent[2], rowHeightInDp));
            row.addView(makeTableRowWithText(
                    LCol4,
                    scrollableColumnWidthsPercent[3], rowHeightInDp));

            scrollablePart.addView(row);
        }
    }

    public TextView makeTableRowWithText(String text,
                                         int widthInPercentOfScreenWidth, int fixedHeightInPixels) {
        // 100 pixels are taken off the display width before the percentage is applied. Example: on
        // a 1080-pixel-wide screen, 30 percent gives (30 × 980) / 100 = 294 pixels and 20 percent
        // gives 196; integer division drops any remainder.
        int screenWidth = getResources().getDisplayMetrics().widthPixels - 100;

        // A new TextView is made on every call; the field only keeps the last one created.
        recyclableTextView = new TextView(this);
        recyclableTextView.setText(text);
        recyclableTextView.setTextColor(Color.BLACK);
        recyclableTextView.setTextSize(14);
        recyclableTextView.setWidth((widthInPercentOfScreenWidth * screenWidth)
                / 100);
        // fixedHeightInPixels is passed straight to setHeight, which takes pixels.
        recyclableTextView.setHeight(fixedHeightInPixels);
        return recyclableTextView;
    }

    private void GuardaHorario(String  URL){
        // Sends the values as POST form fields from getParams; the reply body is not read, and any
        // successful reply shows the same toast.
        StringRequest stringRequest = new StringRequest( Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(),"Operacion exitosa", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> parametros = new HashMap<String, String>();
                parametros.put("id", Integer.toString (LProp));
                parametros.put("num_suc", Integer.toString (LNumSuc));
                // Spinner positions go as day indices, 0 for Domingo through 6 for Sabado,
                // matching what LReng.getCol1 reads back.
                parametros.put("ini", Integer.toString (spinner_in.getSelectedItemPosition()));
                parametros.put("fin", Integer.toString (spinner_fin.getSelectedItemPosition()));
                parametros.put("horain", LTiempo1);
                parametros.put("horafin", LTiempo2);
                // -------- Autenticacion -----------------
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser", GUsuario);
                parametros.put("dbpass", GPasswordbd);
                // ----------------------------------------
                return parametros;
            }
        };

        // Created on first use and shared with buscarHorario, so both requests go through one
        // queue that onDestroy stops.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    private void buscarHorario(String  URL){
        // id and num_suc are sent twice, in the URL query and again as form fields from getParams.
        StringRequest stringRequest = new StringRequest( Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be a JSON array of objects with ini, fin, horain and horafin.
                    // If it is not an array, the outer catch shows the "no schedules" toast and
                    // CargarLista is never called, so not even the header appears.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            LReng temp = new LReng();
                            temp.setdatos(jsonObject.getString("ini"),jsonObject.getString("fin"),jsonObject.getString("horain"),jsonObject.getString("horafin"));
                            Lista.add(temp);
                        } catch (JSONException e) {
                            // A row missing a field only triggers this toast and is skipped; the
                            // remaining rows are still loaded.
                            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    CargarLista(Lista);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),"No encontraron horarios para este asociado",Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> parametros = new HashMap<String, String>();
                parametros.put("id", Integer.toString(LProp));
                parametros.put("num_suc", Integer.toString(LNumSuc));
                // -------- Autenticacion -----------------
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser", GUsuario);
                parametros.put("dbpass", GPasswordbd);
                // ----------------------------------------
                return parametros;
            }
        };

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }



    /**
     * One schedule row: the day indices are kept as strings and mapped to names on read, while
     * both times are converted to 12-hour text as soon as they are stored.
     */
    class LReng{
        private String col1, col2,  col3, col4;


        public void setdatos(String pcol1, String pcol2, String  pcol3, String pcol4){
            col1=pcol1;
            col2=pcol2;
            col3=convtiempo(pcol3);
            col4=convtiempo(pcol4);
        }

        public String getCol1() {
            // The stored string must parse to 0–6; any other number throws
            // ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException.
            return Ldias[Integer.parseInt(col1)];
        }
        public String getCol2() {
            return Ldias[Integer.parseInt(col2)];
        }
        public String getCol3() {
            return col3;
        }
        public String getCol4() {
            return col4;
        }

        /**
         * Needs at least five characters shaped like "HH:mm", from which it takes the hour from
         * characters 0–1 and ":mm" from characters 2–4; anything after that, such as seconds, is
         * dropped. Examples: "18:30:00" becomes "06:30PM", "12:15" becomes "12:15PM" and "09:05"
         * becomes "09:05AM".
         */
        private String convtiempo(String PTiempo) {
            String temp;
            int LHora;
            DecimalFormat timefor = new DecimalFormat("00");
            // Shorter input makes substring throw StringIndexOutOfBoundsException, and a non-digit
            // hour makes parseInt throw NumberFormatException.
            LHora = Integer.parseInt(PTiempo.substring(0, 2));
            if (LHora >= 12) {
                if (LHora != 12) {
                    LHora = LHora - 12;
                }
                temp = timefor.format(LHora) + PTiempo.substring(2, 5) + "PM";
            } else {
                temp = timefor.format(LHora) + PTiempo.substring(2, 5) + "AM";
            }
            return temp;
        }

    }




}
