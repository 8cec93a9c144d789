/*
 * Associate screen with two modes chosen by the PProp extra: an empty value shows the sign-up
 * form, and any other value is taken as the associate user name and shows that user's branches. In
 * branch mode buscarprop turns the user into a numeric id, and only its success callback starts
 * buscarsuc, which fills four parallel lists and the spinner in the same index order. The buttons
 * then open the dish, schedule or delivery screen for the selected branch, passing its data and
 * the connection extras. All three requests share one Volley queue, created on first use and
 * stopped by onDestroy.
 */
package com.example.sci;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Asociado: elige una sucursal y abre sus platillos, horarios y servicio; sin usuario, alta de asociado
public class MainActivity extends AppCompatActivity {
    LinearLayout idGrupoSocio, idTiposAlta;
    ScrollView idGrupoAlta;
    TextView idTitulo;
    Spinner idSucursales;
    Button btnPlatillos, btnHorarios, btnServicio, btnRegistrar;
    EditText idUsuario, idPassword, idNombre, idDireccion, idColonia, idCodPostal, idTelefono, idLatitud, idLongitud;
    List<CheckBox> TiposAlta;
    RequestQueue requestQueue;
    String PProp, PDir_Suc, DireccionInternet, GNombrebd, GUsuario, GPasswordbd;
    /**
     * id is the associate's numeric id, set by buscarprop and sent by buscarsuc and AbrirSucursal;
     * it stays 0 until a response sets it.
     */
    int GCity, id;
    /**
     * Parallel lists filled by buscarsuc; entry i of each belongs to spinner position i.
     */
    List<Integer> LNumSuc = new ArrayList<>();
    List<String> LNombre = new ArrayList<>();
    List<String> LDireccion = new ArrayList<>();
    List<String> LComidas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        Bundle extras = getIntent().getExtras();
        PProp = extras.getString("PProp");
        // PDir_Suc defaults to "0"; only "1" adds the address to each spinner label.
        PDir_Suc = extras.getString("PDir_Suc", "0");
        DireccionInternet = extras.getString("DirIP");
        GNombrebd = extras.getString("dbname");
        GUsuario = extras.getString("dbuser");
        GPasswordbd = extras.getString("dbpass");
        GCity = extras.getInt("GCity");

        idGrupoSocio = findViewById(R.id.idGrupoSocio);
        idGrupoAlta = findViewById(R.id.idGrupoAlta);
        idTitulo = findViewById(R.id.idTitulo);
        idSucursales = findViewById(R.id.idSucursales);
        btnPlatillos = findViewById(R.id.btnPlatillos);
        btnHorarios = findViewById(R.id.btnHorarios);
        btnServicio = findViewById(R.id.btnServicio);
        btnRegistrar = findViewById(R.id.btnRegistrar);
        idUsuario = findViewById(R.id.idUsuario);
        idPassword = findViewById(R.id.idPassword);
        idNombre = findViewById(R.id.idNombre);
        idDireccion = findViewById(R.id.idDireccion);
        idColonia = findViewById(R.id.idColonia);
        idCodPostal = findViewById(R.id.idCodPostal);
        idTelefono = findViewById(R.id.idTelefono);
        idLatitud = findViewById(R.id.idLatitud);
        idLongitud = findViewById(R.id.idLongitud);
        idTiposAlta = findViewById(R.id.idTiposAlta);

        // PProp must be present. An empty string selects registration and hides the branch group,
        // so the dish, schedule and service buttons cannot be reached.
        if (PProp.equals("")) {
            idGrupoSocio.setVisibility(View.GONE);
            // Registration builds its own type checkboxes in the same letter order as the start
            // screen, so InsertarProp can encode them with Inicio.Letras.
            TiposAlta = Inicio.CargarTipos(this, idTiposAlta);
        } else {
            idGrupoAlta.setVisibility(View.GONE);
            idTitulo.setText("Asociado: " + PProp);
            buscarprop(DireccionInternet + "/ccambio/buscar_prop.php");
        }

        btnPlatillos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirSucursal(Platillos.class);
            }
        });
        btnHorarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirSucursal(Horarios.class);
            }
        });
        btnServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirSucursal(Servicio.class);
            }
        });
        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only user and password are required; the other fields are sent as typed, even
                // when empty. No request or queue is created when this check fails.
                if (idUsuario.getText().toString().equals("") || idPassword.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Capture el usuario y la contraseña", Toast.LENGTH_LONG).show();
                } else {
                    InsertarProp(DireccionInternet + "/ccambio/insertar_prop.php");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads. The null check covers the case where no request
        // was ever sent, as in registration mode before a valid Registrar tap.
        if (requestQueue != null) requestQueue.stop();
    }

    void AbrirSucursal(Class<?> Pantalla) {
        // getSelectedItemPosition returns -1 when the spinner has no adapter or no items, for
        // example before buscarsuc has answered or when the associate has no branches.
        int i = idSucursales.getSelectedItemPosition();
        if (i < 0) {
            Toast.makeText(getApplicationContext(), "No hay sucursal seleccionada", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, Pantalla);
        // The key PProp here carries the numeric id as an int, not the user name string this
        // activity itself received under the same key.
        intent.putExtra("PProp", id);
        intent.putExtra("PSuc", LNumSuc.get(i));
        intent.putExtra("PNom", LNombre.get(i));
        intent.putExtra("PDir", LDireccion.get(i));
        intent.putExtra("PComidas", LComidas.get(i));
        // The next screen gets the connection settings forwarded from this activity's extras;
        // GCity is not passed on.
        intent.putExtra("DirIP", DireccionInternet);
        intent.putExtra("dbname", GNombrebd);
        intent.putExtra("dbuser", GUsuario);
        intent.putExtra("dbpass", GPasswordbd);
        startActivity(intent);
    }

    private void buscarprop(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response must be a JSON array. Anything else lands in the catch and
                    // shows the not-found message without asking for branches.
                    JSONArray jsonArray = new JSONArray(response);
                    // Each element overwrites id, so with several matches the last one wins. An
                    // empty array leaves id unchanged and still goes on to buscarsuc.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        id = Integer.parseInt(jsonArray.getJSONObject(i).getString("id"));
                    }
                    // Branches are requested only from here, after id is set, because buscarsuc
                    // sends id in its parameters.
                    buscarsuc(DireccionInternet + "/ccambio/buscar_suc.php");
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "No encontro informacion para este asociado", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors show Volley's error text and end the chain; no branch
                // request follows.
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("usuario", PProp);
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser", GUsuario);
                parametros.put("dbpass", GPasswordbd);
                return parametros;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void buscarsuc(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    List<String> Sucursales = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        LNumSuc.add(Integer.parseInt(jsonObject.getString("num_suc")));
                        LNombre.add(jsonObject.getString("nombre"));
                        LDireccion.add(jsonObject.getString("direccion"));
                        LComidas.add(jsonObject.getString("comidas"));
                        // Label example: num_suc "2" and nombre "Pizzas Don Pepe" give "2 Pizzas
                        // Don Pepe"; with PDir_Suc "1" the address follows after " - ".
                        Sucursales.add(LNumSuc.get(i) + " " + LNombre.get(i) + (PDir_Suc.equals("1") ? " - " + LDireccion.get(i) : ""));
                    }
                    // Setting an adapter with items selects position 0, so the first branch is
                    // chosen without any user action.
                    idSucursales.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.spinnercomidas, Sucursales));
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "No encontro sucursales para este asociado", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("id", Integer.toString(id));
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser", GUsuario);
                parametros.put("dbpass", GPasswordbd);
                return parametros;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void InsertarProp(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any successful HTTP response counts as a completed sign-up: the body is not
                // read, and the activity closes so the user can log in.
                Toast.makeText(getApplicationContext(), "Operacion exitosa, ya puede entrar con su usuario", Toast.LENGTH_LONG).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("usuario", idUsuario.getText().toString());
                parametros.put("password", idPassword.getText().toString());
                parametros.put("nombre", idNombre.getText().toString());
                parametros.put("direccion", idDireccion.getText().toString());
                parametros.put("colonia", idColonia.getText().toString());
                parametros.put("cod_postal", idCodPostal.getText().toString());
                parametros.put("telefono", idTelefono.getText().toString());
                parametros.put("pos_lat", idLatitud.getText().toString());
                parametros.put("pos_lon", idLongitud.getText().toString());
                // comidas is the letter code of the ticked registration boxes, such as "LN" when
                // boxes 11 and 13 are ticked.
                parametros.put("comidas", Inicio.Letras(TiposAlta));
                // ciudad comes from the GCity extra, the only place this activity uses it.
                parametros.put("ciudad", Integer.toString(GCity));
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser", GUsuario);
                parametros.put("dbpass", GPasswordbd);
                return parametros;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
