/*
 * Shows a two-column grid of one branch's dishes and opens AltaPlatillos to edit a dish or add a
 * new one. onCreate reads the owner, branch, name, address, meals text, server base address and
 * database name, user and password from intent extras, then posts them to buscar_fotopla.php.
 * Cons_Platillos parses the reply into parallel lists of names, images and dish numbers that back
 * the Adapter. Both request methods share one Volley queue that is created on first use and
 * stopped in onDestroy. A banner ad loads only when the Pub_Activada preference equals 1.
 */
package com.example.sci;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Platillos extends AppCompatActivity {
    TextView idSucursal;
    TextView idDireccion;
    TextView idTema;
    RecyclerView gridplatillos;
    List<String> titles;
    List<Integer> num_platillo;
    List<Bitmap> images;
    Adapter adapter;
    ImageButton ButtonInsertar;
    /**
     * Owner id and branch number come from the PProp and PSuc extras, and getInt yields 0 when a
     * key is absent. Both are sent in the POST body and passed on to AltaPlatillos.
     */
    int LProp;
    int LNumSuc;
    String LComidas;
    String LNombre;
    String LDireccion;
    String DireccionInternet;
    String GNombrebd,GUsuario,GPasswordbd;
    RequestQueue requestQueue;
    AdView mAdView;
    Integer GAnuncios;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platillos);
        //Ocultar barra de titulo en aplicacion
        getSupportActionBar().hide();
        idSucursal = findViewById(R.id.idSucursal);
        idDireccion = findViewById(R.id.idDireccion);
        idTema = findViewById(R.id.idTema);
        gridplatillos = findViewById(R.id.gridplatillos);
        ButtonInsertar = findViewById(R.id.ButtonInsertar);
        // getExtras() is expected to be non-null here; string extras come back null when missing.
        LProp = getIntent().getExtras().getInt("PProp");
        LNumSuc = getIntent().getExtras().getInt("PSuc");
        LNombre = getIntent().getExtras().getString("PNom");
        LDireccion = getIntent().getExtras().getString("PDir");
        LComidas = getIntent().getExtras().getString("PComidas");
        //variables generales
        DireccionInternet = getIntent().getExtras().getString("DirIP");
        GNombrebd = getIntent().getExtras().getString("dbname");
        GUsuario = getIntent().getExtras().getString("dbuser");
        GPasswordbd = getIntent().getExtras().getString("dbpass");
        idTema.setText("Platillos");
        // For branch 3 named Centro this reads "Sucursal No.: 3 Centro".
        idSucursal.setText("Sucursal No.: " + Integer.toString(LNumSuc) + " " + LNombre);
        idDireccion.setText("Dirección: " + LDireccion);
        // The request runs asynchronously. Volley delivers the reply on the main thread after
        // onCreate has returned, so the layout manager set below is in place before the adapter is
        // attached.
        Cons_Platillos(DireccionInternet+"/ccambio/buscar_fotopla.php");
        //Muestra Anuncio
        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.Var_System), Context.MODE_PRIVATE);
        // The default of 0 means no ad when the preference was never written; only the value 1
        // loads the banner.
        GAnuncios =  sharedPref.getInt("Pub_Activada",0);
        if (GAnuncios == 1) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2,GridLayoutManager.VERTICAL,false);
        gridplatillos.setLayoutManager(gridLayoutManager);
        //Carga Atributos del Platillo
        idTema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {  // la lista de platillos aun no se carga
                    // Opens the editor for the dish the adapter reports as chosen, with the owner
                    // and branch also taken from the adapter. The last argument, 0, goes out as
                    // PNew; the insert button sends 1.
                    ActPlatillos(adapter.Num_Prop(),adapter.Num_Suc(),adapter.getNumPla(),0);
                }
            }
        });
        //Insertar Nuevo Platillo
        ButtonInsertar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dish number 0 with PNew 1 asks AltaPlatillos for a new dish under this
                // activity's owner and branch.
                ActPlatillos(LProp,LNumSuc,0,1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers when the screen is destroyed; the null check covers
        // a queue that was never created.
        if (requestQueue != null) requestQueue.stop();
    }
    /**
     * Forwards the chosen identifiers plus the meals text, server address and database settings
     * this activity received, so AltaPlatillos gets the same connection data.
     */
    public void ActPlatillos(int PProp, int PNumSuc,int PNum_Pla, int PInsertar) {
        Intent i = new Intent(this, AltaPlatillos.class);
        i.putExtra("PProp", PProp);
        i.putExtra("PNumSuc", PNumSuc);
        i.putExtra("PNumPla", PNum_Pla);
        i.putExtra("PComidas", LComidas);
        i.putExtra("PNew", PInsertar);
        i.putExtra("DirIP", DireccionInternet);
        i.putExtra("dbname", GNombrebd);
        i.putExtra("dbuser", GUsuario);
        i.putExtra("dbpass", GPasswordbd);
        startActivity(i);
    }
    /**
     * Issues a GET for a JSON array and reads nombre and imagen from each entry into a logotipo. A
     * bad entry shows a toast and the loop moves on to the next one.
     */
    public void buscarlogo(String URL) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONObject jsonObject = null;
                        for(int c=0;c<response.length();c++){
                            try {
                                jsonObject = response.getJSONObject(c);
                                logotipo c_logo = new logotipo();
                                c_logo.setName(jsonObject.getString("nombre"));
                                c_logo.setData(jsonObject.getString("imagen"));
                            } catch (JSONException e) {
                                Toast.makeText(Platillos.this.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Platillos.this.getApplicationContext(),"No se encontro el Logotipo",Toast.LENGTH_SHORT).show();
            }
        });
        // The queue is created lazily and reused by both request methods.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }
    /**
     * Posts the owner, branch and database settings as form fields and expects a JSON array of
     * dishes with nombre, num_platillo and foto.
     */
    private void Cons_Platillos(final String URL){

        //creating a string request to send request to the url
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String respuesta) {
                try {
                    // If the whole reply is not a JSON array, the outer catch shows the
                    // no-information toast and neither the lists nor the adapter change.
                    JSONArray response=new JSONArray(respuesta);
                    // Fresh lists are built for each reply and filled in step, so index i of each
                    // describes the same dish.
                    titles = new ArrayList<String>();
                    num_platillo = new ArrayList<>();
                    images = new ArrayList<Bitmap>();
                    JSONObject jsonObject = null;
                    for(int c=0;c<response.length();c++){
                        try {
                            // All three keys are read before anything is added, so an entry
                            // missing one of them is skipped whole.
                            jsonObject = response.getJSONObject(c);
                            logotipo c_logo = new logotipo();
                            c_logo.setName(jsonObject.getString("nombre"));
                            c_logo.setNumero(jsonObject.getString("num_platillo"));
                            c_logo.setData(jsonObject.getString("foto"));
                            titles.add(c_logo.getNombre());
                            images.add(c_logo.getLogo());
                            num_platillo.add(Integer.parseInt(c_logo.getNumero()));
                        } catch (JSONException e) {
                            Toast.makeText(Platillos.this.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The first reply builds the Adapter with the owner and branch and attaches it
                    // to the grid; later replies only call notifyDataSetChanged on the existing
                    // adapter.
                    if (adapter == null){
                        adapter = new Adapter(getBaseContext(),titles,images,num_platillo,LProp,LNumSuc);
                        gridplatillos.setAdapter(adapter);
                    }
                    else{
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Platillos.this.getApplicationContext(),"No encontro informacion para este asociado",Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //displaying the error in toast if occur
                Toast.makeText(Platillos.this.getApplicationContext(),error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                // Sent as form fields in the POST body: id, num_suc, nombrebd, dbuser and dbpass.
                parametros.put("id", Integer.toString(LProp));
                parametros.put("num_suc", Integer.toString(LNumSuc));
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser", GUsuario);
                parametros.put("dbpass", GPasswordbd);
                return parametros;
            }
        };
        //adding the string request to request queue
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
