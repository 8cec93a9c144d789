/*
 * Lets the user view and edit the home-delivery pricing settings of one branch. It reads the
 * branch identity, the database credentials and the base address from the launching intent, then
 * posts to buscar_suc.php. The response fills servdom, costo and costokm, and Inicializa_tipos
 * turns them into checked buttons; servdom 5 then fetches range rows through buscarSer_Dom, and
 * CargarLista draws them. Range rows live in two parallel structures, Lista and the children of
 * scrollablePart, kept aligned by index. The tag of scrollablePart holds the selected row index,
 * or -1 for none. buttonGDatos validates the inputs and GuardarDatos posts everything back.
 */
package com.example.sci;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Servicio extends AppCompatActivity {
    /**
     * Number of the option button clicked last (1 to 5). GuardarDatos works out servdom from the
     * checked states of the buttons, not from this field.
     */
    int LServDom  = 0;
    /**
     * Branch owner id from the PProp extra, sent as "id" in every request.
     */
    int LProp;
    /**
     * Branch number from the PSuc extra, sent as "num_suc" in every request.
     */
    int LNumSuc;
    String LNombre,LDireccion;
    /**
     * Database name, user and password from the dbname, dbuser and dbpass extras, forwarded as
     * form parameters in all three POST requests.
     */
    String GNombrebd;
    String GUsuario;
    String GPasswordbd;
    /**
     * Set to true at the end of CargarLista, so clicking radioButton5 again does not add a second
     * header row and a duplicate set of data rows.
     */
    Boolean ListaCargada = false;
    /**
     * Base address from the DirIP extra; each request appends an endpoint path under /ccambio/.
     */
    String DireccionInternet;
    /**
     * Created by whichever request method runs first, shared by all of them, and stopped in
     * onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Values last parsed from buscar_suc.php. For costo and costokm, 0 means the option is left
     * unchecked by Inicializa_tipos.
     */
    int servdom;
    int costo;
    int costokm;
    ImageButton GuardarRenglon;
    ImageButton eliminaRenglon;
    Button buttonGDatos;
    TableRow row1;
    TextView idSucursal,idDireccion,idTema;
    RadioButton radioButton1, radioButton2;
    CheckBox radioButton3;
    RadioButton radioButton4, radioButton5;
    EditText PorCompra;
    EditText PorKm;
    TableLayout scrollablePart;
    ConstraintLayout idGrupo1;
    EditText editDe;
    EditText edita;
    EditText editcosto;
    Integer GAnuncios;
    SharedPreferences sharedPref;
    AdView mAdView;
    /**
     * Index in Lista of the row clicked last. It is set together with the tag of scrollablePart,
     * so the replace branch of GuardarRenglon writes to the same position it reads.
     */
    int LastSelection;
    int state = 0;
    /**
     * Working copy of the range rows. Entry i belongs to child i of scrollablePart because both
     * are appended in the same step. Rows deleted in the UI stay here and are filtered out by
     * visibility when saving.
     */
    ArrayList<LRangos> Lista = new ArrayList<>();
    /**
     * Rows as received from buscar_serv.php, before CargarLista copies them into Lista.
     */
    ArrayList<LRangos> ListaAc;
    private TextView recyclableTextView;
    /**
     * Column widths as percentages of the usable screen width, consumed by makeTableRowWithText;
     * index 0 is used only by the header cell "De".
     */
    int[] fixedColumnWidths    = new int[]{ 15, 15, 20};
    int[] scrollableColumnWidths = new int[]{ 15, 15, 20};
    int fixedRowHeight         = 50;  // 50 pixels
    int fixedHeaderHeight      = 40;  // 40 pixels
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio);

        scrollablePart = findViewById(R.id.scrollable_part);
        idSucursal = findViewById(R.id.idSucursal );
        idDireccion = findViewById(R.id.idDireccion);
        idTema = findViewById(R.id.idTema);
        radioButton1 =  findViewById(R.id.radioButton1);
        radioButton2 =  findViewById(R.id.radioButton2);
        radioButton3 =  findViewById(R.id.radioButton3);
        radioButton4 =  findViewById(R.id.radioButton4);
        radioButton5 =  findViewById(R.id.radioButton5);
        PorCompra = findViewById(R.id.PorCompra);
        editDe = findViewById(R.id.editDe);
        edita = findViewById(R.id.edita);
        editcosto = findViewById(R.id.editcosto);
        idGrupo1 = findViewById(R.id.idGroup1);
        GuardarRenglon  = findViewById(R.id.GuardarRenglon);
        eliminaRenglon  = findViewById(R.id.eliminaRenglon);
        buttonGDatos =   findViewById(R.id.buttonGDatos);
        PorKm = findViewById(R.id.PorKm);
        // Branch number, name, address, credentials and base address all come from the intent that
        // started this screen.
        Bundle extras=getIntent().getExtras();
        LProp = extras.getInt("PProp");
        LNumSuc = extras.getInt("PSuc");
        LNombre = extras.getString("PNom");
        LDireccion = extras.getString("PDir");
        GNombrebd = extras.getString("dbname");
        GUsuario = extras.getString("dbuser");
        GPasswordbd = extras.getString("dbpass");
        idTema.setText("SERVICIO A DOMICILIO") ;
        idSucursal.setText("Sucursal No.: " + Integer.toString(LNumSuc) + " "  +  LNombre);
        idDireccion.setText("Direcci\u00f3n: "  + LDireccion);
        DireccionInternet = extras.getString("DirIP");
        ListaAc = new ArrayList<>();
        // The request is asynchronous, so the buttons show the stored settings only once its
        // response reaches Inicializa_tipos.
        buscarsuc(DireccionInternet + "/ccambio/buscar_suc.php?id="+ Integer.toString(LProp) + "&num_suc=" + Integer.toString(LNumSuc));
        // The Pub_Activada flag in the Var_System preferences controls the banner. Any value other
        // than 1 leaves the ad view without a request.
        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.Var_System), Context.MODE_PRIVATE);
        GAnuncios = sharedPref.getInt("Pub_Activada", 0);
        if (GAnuncios == 1) {  // Si hay que poner Anuncios de Google
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // Mode 1 hides the per-kilometre field and the range group; clearServ(1) also hides the
        // purchase-cost checkbox and its field.
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearServ(1);
                LServDom = 1;
                PorKm.setVisibility(View.INVISIBLE);
                idGrupo1.setVisibility(View.INVISIBLE);
            }});
        // clearServ(2) first makes the checkbox visible, and the two lines below hide it again, so
        // mode 2 ends with no purchase-cost option.
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearServ(2);
                LServDom = 2;
                PorKm.setVisibility(View.INVISIBLE);
                idGrupo1.setVisibility(View.INVISIBLE);
                PorCompra.setVisibility(View.INVISIBLE);
                radioButton3.setVisibility(View.INVISIBLE);
            }});
        // The checkbox is an add-on to the current mode. It does not call clearServ, so the
        // selected mode button stays checked while the purchase-cost field follows the checkbox.
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LServDom = 3;
                if (radioButton3.isChecked()) {
                    PorCompra.setVisibility(View.VISIBLE);
                } else {
                    PorCompra.setVisibility(View.INVISIBLE);
                }
            }});
        // Mode 4 shows the per-kilometre rate field next to the checkbox that clearServ(4) made
        // visible.
        radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearServ(4);
                LServDom = 4;
                PorKm.setVisibility(View.VISIBLE);
                idGrupo1.setVisibility(View.INVISIBLE);
            }});
        // Mode 5 shows the range editor. The table is built the first time only; if the server
        // rows have not arrived yet, it is built from whatever ListaAc holds, possibly just the
        // header.
        radioButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearServ(5);
                LServDom = 5;
                PorKm.setVisibility(View.INVISIBLE);
                idGrupo1.setVisibility(View.VISIBLE);
                if (ListaCargada == false) {
                    CargarLista();
                }
            }});
        // With a row selected (tag not -1), this rewrites that row's three cells and its Lista
        // entry. With no row selected, it appends a new row to both the table and Lista and clears
        // the inputs.
        GuardarRenglon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set to -1 by CargarLista, which runs before the range group becomes
                // visible.
                int LPosicion =  (int) scrollablePart.getTag();
                if (LPosicion != -1) {
                    View ultimo = scrollablePart.getChildAt(LPosicion);
                    int LId = 1;
                    // LId counts columns from 1, so LId - 1 gives the child index inside the
                    // TableRow.
                    TextView name = (TextView) ((TableRow) ultimo).getChildAt(LId - 1);
                    name.setText(editDe.getText());
                    LId = 2;
                    TextView name2 = (TextView) ((TableRow) ultimo).getChildAt(LId - 1);
                    name2.setText(edita.getText());
                    LId = 3;
                    name = (TextView) ((TableRow) ultimo).getChildAt(LId - 1);
                    name.setText(editcosto.getText());
                    LRangos temp = new LRangos();
                    temp.setdatos(editDe.getText().toString(),edita.getText().toString(),editcosto.getText().toString());
                    // Replaces the Lista entry at the same index as the edited row, keeping the
                    // table and the list aligned.
                    Lista.set(LastSelection,temp);
                } else {
                    row1 = new TableRow(getApplicationContext());
                    // The id is the index the new entry will get in Lista, because Lista.size() is
                    // read before the add. The click handler uses this id for both Lista.get and
                    // scrollablePart.getChildAt.
                    row1.setId(Lista.size());
                    row1.addView(makeTableRowWithText(editDe.getText().toString() , fixedColumnWidths[1], fixedHeaderHeight,1));
                    row1.addView(makeTableRowWithText(edita.getText().toString() , scrollableColumnWidths[1], fixedRowHeight,2));
                    row1.addView(makeTableRowWithText(editcosto.getText().toString() , scrollableColumnWidths[2], fixedRowHeight,3));
                    row1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked row turns yellow. The previously selected row gets back
                            // its striped color by parity: index 4 becomes transparent, index 3
                            // green.
                            v.setBackgroundColor(Color.YELLOW);
                            if ((int) scrollablePart.getTag() != -1) {
                                int ii =  (int) scrollablePart.getTag();
                                if (ii != v.getId()) {      // Desseleccionar el otro
                                    View ultimo = scrollablePart.getChildAt(ii);
                                    if (ii % 2 == 0) {
                                        ultimo.setBackgroundColor(Color.TRANSPARENT);
                                    } else {
                                        ultimo.setBackgroundColor(Color.GREEN);
                                    }
                                }
                            }
                            // Stores the selection in both places so that GuardarRenglon and
                            // eliminaRenglon find the same row.
                            LastSelection = v.getId();
                            scrollablePart.setTag(LastSelection);
                            LRangos temp = Lista.get(LastSelection);
                            editDe.setText(temp.getCol1());
                            edita.setText(temp.getCol2());
                            editcosto.setText(temp.getCol3());
                            Toast.makeText(getApplicationContext(),"Ultimo seleccionado " + LastSelection,Toast.LENGTH_LONG).show();
                        }});
                    scrollablePart.addView(row1);
                    LRangos temp = new LRangos();
                    temp.setdatos(editDe.getText().toString(),edita.getText().toString(),editcosto.getText().toString());
                    Lista.add(temp);
                    editDe.setText("");
                    edita.setText("");
                    editcosto.setText("");
                    // Clears the selection, so the next save appends a new row instead of
                    // replacing one.
                    scrollablePart.setTag(-1);
                }
            }});
        // Deleting only sets the row to GONE and leaves its Lista entry in place. Indices stay
        // aligned, and GuardarDatos skips hidden rows.
        eliminaRenglon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int LPosicion = (int) scrollablePart.getTag();
                if (LPosicion != -1) {
                    View ultimo = scrollablePart.getChildAt(LPosicion);
                    ultimo.setVisibility(View.GONE);
                }
                editDe.setText("");
                edita.setText("");
                editcosto.setText("");
                scrollablePart.setTag(-1);
            }});
        // Each checked option whose input is empty shows a message and stops. The request runs
        // only when at least one option passed. For example, only the checkbox checked with a
        // value gives Ejecutar true and sends servdom "0"; nothing checked at all sends nothing.
        buttonGDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean Ejecutar = false;
                // The checkbox counts only while visible, because modes 1 and 2 hide it but may
                // leave it checked.
                if (radioButton3.isChecked() && radioButton3.getVisibility() == View.VISIBLE) {
                    if (PorCompra.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(),"No se capturo el costo" ,Toast.LENGTH_LONG).show();
                        Ejecutar = false;
                        return;
                    } else {
                        Ejecutar = true;
                    }
                }
                if (radioButton4.isChecked()) {
                    if (PorKm.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(),"No se capturo el costo por Kilometro" ,Toast.LENGTH_LONG).show();
                        Ejecutar = false;
                        return;
                    } else {
                        Ejecutar = true;
                    }
                }
                if (radioButton5.isChecked()) {
                    if (Lista.size() == 0 ) {
                        Toast.makeText(getApplicationContext(),"No se han capturado datos" ,Toast.LENGTH_LONG).show();
                        Ejecutar = false;
                        return;
                    } else {
                        Ejecutar = true;
                    }
                }
                if (radioButton1.isChecked() || radioButton2.isChecked() )
                    Ejecutar = true;

                if (Ejecutar) {
                    GuardarDatos(DireccionInternet + "/ccambio/ins_mod_serv.php");
                }

            }});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the shared queue, if any request was ever made.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Applies the values fetched from the server. setChecked does not fire the click listeners, so
     * the visibility changes those listeners would make are done here where needed. A positive
     * costokm checks radioButton4 directly, so there is no servdom 4 case.
     */
    void Inicializa_tipos(){
        if (costo > 0) {
            radioButton3.setChecked(true);
            PorCompra.setText(Integer.toString(costo));
            PorCompra.setVisibility(View.VISIBLE);
        }
        if (costokm > 0) {
            radioButton4.setChecked(true);
            PorKm.setText(Integer.toString(costokm));
            PorKm.setVisibility(View.VISIBLE);
        }
        switch (servdom) {
            case 1:
                radioButton1.setChecked(true);
                break;
            case 2:
                radioButton2.setChecked(true);
                break;
            case 5:
                radioButton5.setChecked(true);
                // Only mode 5 needs the range rows, so they are fetched only here; their response
                // builds the table through CargarLista.
                buscarSer_Dom(DireccionInternet + "/ccambio/buscar_serv.php?id="+ Integer.toString(LProp) + "&num_suc=" + Integer.toString(LNumSuc));
                idGrupo1.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Makes buttons 1, 2, 4 and 5 behave as one exclusive group by unchecking every one except
     * PBoton. For example, clearServ(4) unchecks 1, 2 and 5, shows the checkbox, and shows the
     * purchase field only if the checkbox is checked.
     */
    void clearServ(int PBoton) {
        if (PBoton != 1) radioButton1.setChecked(false);
        if (PBoton != 2) radioButton2.setChecked(false);
        if (PBoton != 4) radioButton4.setChecked(false);
        if (PBoton != 5) radioButton5.setChecked(false);
        if (PBoton == 1) {
            radioButton3.setVisibility(View.INVISIBLE);
            PorCompra.setVisibility(View.INVISIBLE);
        } else {
            radioButton3.setVisibility(View.VISIBLE);
            if (radioButton3.isChecked()) {
                PorCompra.setVisibility(View.VISIBLE);
            }else {
                PorCompra.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adds the header row to table_header, then one striped, clickable row per ListaAc entry to
     * scrollablePart, copying each entry into Lista. The row id i matches its Lista position only
     * while Lista starts empty.
     */
    void CargarLista() {
        TableRow.LayoutParams wrapWrapTableRowParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow row = new TableRow(this);
        TableLayout header = findViewById(R.id.table_header);
        row.setLayoutParams(wrapWrapTableRowParams);
        row.setGravity(Gravity.CENTER);
        row.addView(makeTableRowWithText("De", fixedColumnWidths[0], fixedHeaderHeight,1));
        row.addView(makeTableRowWithText("a", fixedColumnWidths[1], fixedHeaderHeight,2));
        row.addView(makeTableRowWithText("Costo", fixedColumnWidths[2], fixedHeaderHeight,3));
        header.addView(row);
        TableLayout layout = findViewById(R.id.fixed_column);
        // No row is selected at first. The click handlers and GuardarRenglon cast this tag to int,
        // so it must be set before they run.
        scrollablePart.setTag (-1);
        for (int i=0;i < ListaAc.size(); i++) {
            row1 = new TableRow(getApplicationContext());
            row1.setLayoutParams(wrapWrapTableRowParams);
            row1.setGravity(Gravity.CENTER);
            // Even rows are transparent and odd rows green; the deselect code relies on the same
            // parity rule.
            if (i % 2 == 0) {
                row1.setBackgroundColor(Color.TRANSPARENT);
            } else {
                row1.setBackgroundColor(Color.GREEN);
            }
            row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundColor(Color.YELLOW);
                    // Reset here, then overwritten below with the clicked row id.
                    LastSelection = -1;
                    if ((int) scrollablePart.getTag() != -1) {
                        int ii =  (int) scrollablePart.getTag();
                        if (ii != v.getId()) {      // Desseleccionar el otro
                            View ultimo = scrollablePart.getChildAt(ii);
                            if (ii % 2 == 0) {
                                ultimo.setBackgroundColor(Color.TRANSPARENT);
                            } else {
                                ultimo.setBackgroundColor(Color.GREEN);
                            }
                        }
                    }
                    LastSelection = v.getId();
                    scrollablePart.setTag(LastSelection);
                    LRangos temp = Lista.get(LastSelection);
                    editDe.setText(temp.getCol1());
                    edita.setText(temp.getCol2());
                    editcosto.setText(temp.getCol3());
                    Toast.makeText(getApplicationContext(),"Ultimo seleccionado " + LastSelection, Toast.LENGTH_LONG).show();
                }});
            // Lista receives the same LRangos object that ListaAc holds.
            LRangos temp = ListaAc.get(i);  // Movemos el registro a la otra lista
            Lista.add(temp);
            row1.setId(i);
            String LCol1 = temp.getCol1();   // Obtenemos el valor de la matriz
            String LCol2 = temp.getCol2();
            String LCol3 = temp.getCol3();
            row1.addView(makeTableRowWithText(LCol1, scrollableColumnWidths[1], fixedRowHeight,1));
            row1.addView(makeTableRowWithText(LCol2, scrollableColumnWidths[1], fixedRowHeight,2));
            row1.addView(makeTableRowWithText(LCol3, scrollableColumnWidths[2], fixedRowHeight,3));
            scrollablePart.addView(row1);
        }
        ListaCargada = true;
    }


    /**
     * Cell width is percent × (screen width − 100) / 100 in integer math. For example, a 1080 px
     * screen gives 980, so 15% → 147 px and 20% → 196 px. The id is the column number 1 to 3, so
     * cells in different rows share ids, and cells are found by child index instead.
     */
    public  TextView makeTableRowWithText(String text, int widthInPercentOfScreenWidth, int fixedHeightInPixels, int position) {
        int screenWidth           = getResources().getDisplayMetrics().widthPixels - 100;
        // Each call creates a new TextView; the field only keeps the latest one.
        recyclableTextView = new TextView(this);
        recyclableTextView.setText(text);
        recyclableTextView.setId(position);
        recyclableTextView.setTextColor(Color.BLACK);
        recyclableTextView.setTextSize(20);
        recyclableTextView.setWidth(widthInPercentOfScreenWidth * screenWidth / 100);
        recyclableTextView.setHeight(fixedHeightInPixels);
        return recyclableTextView;
    }

    /**
     * Posts the whole configuration as form fields to ins_mod_serv.php. The success message shows
     * Lista.size(), which also counts rows hidden by deletion.
     */
    private void GuardarDatos(String URL){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(),"Operacion exitosa " + Integer.toString(Lista.size()),Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_SHORT).show();
            }
        }
        )
        {
            // Volley calls this when it builds the request body. The widget states are read then,
            // not when GuardarDatos is called.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> parametros = new HashMap<>();
                int renglones = 0;
                parametros.put("id",Integer.toString(LProp));
                parametros.put("num_suc",Integer.toString(LNumSuc));
                // The checks run in order 1, 2, 5, and anything else sends "0". Mode 4 is sent as
                // servdom "0", with its rate carried in costokm.
                if (radioButton1.isChecked()) {
                    parametros.put("servdom","1");
                } else {
                    if (radioButton2.isChecked()) {
                        parametros.put("servdom","2");
                    } else {
                        if (radioButton5.isChecked()) {
                            parametros.put("servdom","5");
                        } else {
                            parametros.put("servdom","0");
                        }
                    }
                }
                // Mirrors the validation in buttonGDatos: the purchase cost is sent only while the
                // checkbox is checked and visible; otherwise it is "0".
                if (radioButton3.isChecked() && radioButton3.getVisibility() == View.VISIBLE) {
                    parametros.put("costo",PorCompra.getText().toString());
                } else {
                    parametros.put("costo","0");
                }
                if (radioButton4.isChecked()) {
                    parametros.put("costokm",PorKm.getText().toString());
                } else {
                    parametros.put("costokm","0");
                }
                // Visible rows are renumbered one after another. For example, three Lista entries
                // with the middle row deleted give item0 and item1 from entries 0 and 2, with
                // renglones "2".
                if (radioButton5.isChecked()) {
                    for (int i = 0; i < Lista.size();i++) {
                        // Child i of scrollablePart belongs to Lista entry i, so its visibility
                        // tells whether the entry was deleted.
                        if (scrollablePart.getChildAt(i).getVisibility() == View.GONE) continue;
                        LRangos temp = Lista.get(i);
                        parametros.put("item" + Integer.toString(renglones) + "de",temp.getCol1());
                        parametros.put("item" + Integer.toString(renglones) + "a",temp.getCol2());
                        parametros.put("item" + Integer.toString(renglones) + "costo",temp.getCol3());
                        renglones++;
                    }
                    parametros.put("renglones",Integer.toString(renglones));
                } else {
                    parametros.put("renglones","0");
                }
                parametros.put("nombrebd",GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);
                return parametros;
            }
        };
        // The queue is created only on first use and then shared with the lookup requests.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Reads the stored settings of the branch. Every array element overwrites servdom, costo and
     * costokm, so the last element wins. A bad element shows its error and the loop goes on.
     * Inicializa_tipos runs even for an empty array, in which case nothing gets checked. A
     * response that is not a JSON array shows the not-found message and skips initialisation.
     */
    private void buscarsuc(String URL){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(response);
                    for(int i=0; i<jsonArray.length(); i++){
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The server sends these numbers as strings, so each is read with
                            // getString and then parsed.
                            servdom = Integer.parseInt(jsonObject.getString("servdom"));
                            costo = Integer.parseInt(jsonObject.getString("costo"));
                            costokm = Integer.parseInt(jsonObject.getString("costokm"));
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    Inicializa_tipos();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),"No encontro informacion para este asociado",Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_SHORT).show();
            }
        }
        )
        {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> parametros = new HashMap<>();
                parametros.put("id",Integer.toString(LProp));
                parametros.put("num_suc",Integer.toString(LNumSuc));
                parametros.put("nombrebd",GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);
                return parametros;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Reads the range rows of the branch. Each element's ini, fin and costo become one LRangos
     * appended to ListaAc; a bad element is reported and skipped. CargarLista then draws all
     * collected rows, or shows the not-found message if the response is not an array.
     */
    private void buscarSer_Dom(String URL){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(response);
                    for(int i=0; i<jsonArray.length(); i++){
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            LRangos temp = new LRangos();
                            String LIni = jsonObject.getString("ini");
                            String LFin = jsonObject.getString("fin");
                            String LCosto = jsonObject.getString("costo");
                            temp.setdatos(LIni,LFin,LCosto);
                            ListaAc.add(temp);
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    CargarLista();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),"No encontro informacion para este asociado",Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_SHORT).show();
            }
        }
        )
        {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> parametros = new HashMap<>();
                parametros.put("id",Integer.toString(LProp));
                parametros.put("num_suc",Integer.toString(LNumSuc));
                parametros.put("nombrebd",GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);
                return parametros;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * Holds one range row as three strings: start, end and cost, in the column order of the table.
     * They stay as typed or as received, and setdatos sets all three together.
     */
    class LRangos {
        private String col1;
        private String col2;
        private String col3;
        public void setdatos(String pcol1, String pcol2, String pcol3) {
            this.col1 = pcol1;
            this.col2 = pcol2;
            this.col3 = pcol3;
        }
        public String getCol1() {
            return col1;
        }
        public String getCol2() {
            return col2;
        }
        public String getCol3() {
            return col3;
        }
    }

}
