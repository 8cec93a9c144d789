/*
 * Customer-facing dish grid for one branch of one associate, identified by the id and num_suc
 * extras. onCreate hands an empty list to Adapter_Platillos along with the connection settings,
 * then sends a single POST for the branch's dishes with activo set to 1. The response callback
 * appends a Datos_Pla for each element and redraws the grid once.
 */
package com.example.sci;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

// Menu de la sucursal: sus platillos visibles, al tocar uno se califica
public class Menu extends AppCompatActivity {
    RecyclerView gridmenu;
    List<Datos_Pla> Platillos;
    Adapter_Platillos adapter;
    RequestQueue requestQueue;
    /**
     * Keys here are "id" and "num_suc", unlike the PProp and PSuc keys MainActivity sends to its
     * branch screens.
     */
    int id, num_suc;
    String DireccionInternet, GNombrebd, GUsuario, GPasswordbd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        getSupportActionBar().hide();
        DireccionInternet = getIntent().getExtras().getString("DirIP");
        id = getIntent().getExtras().getInt("id");
        num_suc = getIntent().getExtras().getInt("num_suc");
        GNombrebd = getIntent().getExtras().getString("dbname");
        GUsuario = getIntent().getExtras().getString("dbuser");
        GPasswordbd = getIntent().getExtras().getString("dbpass");
        Platillos = new ArrayList<>();
        gridmenu = findViewById(R.id.gridmenu);
        // Two tiles per row.
        gridmenu.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter gets the connection settings as well as the list, which starts empty and is
        // filled only by Cons_Menu.
        adapter = new Adapter_Platillos(getApplicationContext(), Platillos, DireccionInternet, GNombrebd, GUsuario, GPasswordbd);
        gridmenu.setAdapter(adapter);
        Cons_Menu(DireccionInternet + "/ccambio/buscar_fotopla.php");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }

    private void Cons_Menu(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String respuesta) {
                try {
                    JSONArray response = new JSONArray(respuesta);
                    for (int i = 0; i < response.length(); i++) {
                        // Each element has its own try, so a malformed entry shows its error and
                        // is skipped while the rest still load.
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            Datos_Pla temp = new Datos_Pla();
                            // id and num_suc come from this screen's extras, not from the
                            // response, so every dish carries the branch it was requested for.
                            temp.id = id;
                            temp.num_suc = num_suc;
                            temp.setNum_platillo(jsonObject.getString("num_platillo"));
                            temp.setNombre(jsonObject.getString("nombre"));
                            temp.setLogotipo(jsonObject.getString("foto"), 1);
                            Platillos.add(temp);
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // One refresh after the loop; an empty array leaves the grid empty with no
                    // message.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Reached only when the whole response fails to parse as a JSON array; nothing
                    // is added then.
                    Toast.makeText(getApplicationContext(), "No encontro informacion para este asociado", Toast.LENGTH_LONG).show();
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
                parametros.put("num_suc", Integer.toString(num_suc));
                // activo "1" asks only for active dishes; the hide-dish test expects a hidden one
                // to be absent here.
                parametros.put("activo", "1");
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser", GUsuario);
                parametros.put("dbpass", GPasswordbd);
                return parametros;
            }
        };
        // The queue is created on first use and stopped in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
