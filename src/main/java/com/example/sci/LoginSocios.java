/*
 * Shows a login screen for members. It pre-fills the username, password and two checkboxes from
 * shared preferences. One of two login buttons posts the username and the database credentials
 * received from the launching intent to a server script. The script returns a JSON array, and the
 * stored password in that array is compared with the typed one. On a match, the checkbox choices
 * (and the password, or a blank in its place) are saved, and MainActivity is started with the same
 * connection extras plus the username.
 */
package com.example.sci;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSocios extends AppCompatActivity {
    Button btntodo, btnsolo, btnalta;
    TextInputEditText Lseudonimo, Lpassword;
    TextView textid, textpassword;
    CheckBox checkSucursales, checkSaltarMenu;
    MyGlobals Variables;
    RequestQueue requestQueue;
    /**
     * Server address and database credentials come from the launching intent and are forwarded
     * unchanged to every request and to MainActivity; PasswordProp holds the password from the
     * last server response.
     */
    String PasswordProp, DireccionInternet, GNombrebd, GUsuario, GPasswordbd;
    /**
     * LTodo records which login button was pressed: 0 until a button is pressed, 1 to keep the
     * typed password in preferences, 2 to blank it; id holds the id from the last parsed response
     * element.
     */
    int LTodo = 0, GCity, id;
    //Ver anuncios
    MyAds MiAnuncio;  //Pointer for Ads class

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_socios);
        getSupportActionBar().hide();
        btntodo = findViewById(R.id.btntodo);
        btnsolo = findViewById(R.id.btnsolo);
        btnalta = findViewById(R.id.btnalta);
        Lseudonimo = findViewById(R.id.Lseudonimo);
        Lpassword = findViewById(R.id.LPassword);
        textid = findViewById(R.id.textid);
        textpassword = findViewById(R.id.textpassword);
        checkSucursales = findViewById(R.id.checkSucursales);
        checkSaltarMenu = findViewById(R.id.checkSaltarMenu);
        // getExtras() must be non-null here, so this screen has to be started with these five
        // extras.
        DireccionInternet = getIntent().getExtras().getString("DirIP");
        GNombrebd = getIntent().getExtras().getString("dbname");
        GUsuario = getIntent().getExtras().getString("dbuser");
        GPasswordbd = getIntent().getExtras().getString("dbpass");
        GCity = getIntent().getExtras().getInt("GCity");

        getBaseContext().getSharedPreferences(getString(R.string.Var_System), MODE_PRIVATE);

        // Runs after the views are bound, because it writes straight into them.
        CargaVariables();
        //Entrar recordando la contraseña
        btntodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the request, since OpenSucursales reads it later when the
                // response arrives.
                LTodo = 1;
                // The username is URL-encoded and wrapped in single quotes in the query string,
                // and it is also sent again as a POST parameter by getParams.
                buscarprop(DireccionInternet + "/ccambio/buscar_prop.php?usuario='" + Uri.encode(Lseudonimo.getText().toString()) + "'");
            }
        });

        //Entrar sin recordar la contraseña
        btnsolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LTodo = 2;
                buscarprop(DireccionInternet + "/ccambio/buscar_prop.php?usuario='" + Uri.encode(Lseudonimo.getText().toString()) + "'");
            }
        });


        //Ir Alta de Asociado
        btnalta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltaAsociado();
            }
        });
        //Ver anuncios
        MiAnuncio = new MyAds(getBaseContext(), getString(R.string.Var_System), getString(R.string.admob_id), 0);
        MiAnuncio.Show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending and running work so a late response does not open MainActivity after
        // this screen is gone.
        if (requestQueue != null) requestQueue.stop();
    }

    public void AltaAsociado() {
        // Registration reuses MainActivity, with an empty PProp in place of a username.
        Intent intent = new Intent(LoginSocios.this, MainActivity.class);
        intent.putExtra("PProp", "");
        intent.putExtra("DirIP", DireccionInternet);
        intent.putExtra("dbname", GNombrebd);
        intent.putExtra("dbuser", GUsuario);
        intent.putExtra("dbpass", GPasswordbd);
        intent.putExtra("GCity", GCity);
        startActivity(intent);
    }

    /**
     * Reads the values that OpenSucursales saved under the same preference file name; a first run
     * yields null text and unchecked boxes.
     */
    public void CargaVariables() {
        Context context = getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.Var_System), MODE_PRIVATE);
        String MiUsuario = sharedPref.getString("Seudonimo", null);
        String MiPass = sharedPref.getString("Pass", null);
        Boolean LSuc = sharedPref.getBoolean("Sucursal", false);
        Lseudonimo.setText(MiUsuario);
        Lpassword.setText(MiPass);
        checkSucursales.setChecked(LSuc);
        LSuc = sharedPref.getBoolean("Saltar_Menu", false);
        checkSaltarMenu.setChecked(LSuc);
    }

    public void OpenSucursales(int PProp) {
        Context context = getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences(getString(R.string.Var_System), MODE_PRIVATE);
        // Every key is written on every successful login, so the next CargaVariables reflects the
        // latest choices.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Seudonimo", Lseudonimo.getText().toString());
        if (checkSucursales.isChecked()) {
            editor.putBoolean("Sucursal", true);
        } else {
            editor.putBoolean("Sucursal", false);
        }
        if (checkSaltarMenu.isChecked()) {
            editor.putBoolean("Saltar_Menu", true);
        } else {
            editor.putBoolean("Saltar_Menu", false);
        }

        // With LTodo 1 the typed password is kept, with 2 it is overwritten by an empty string,
        // and with any other value the stored one is left as it was.
        if (LTodo == 1) {
            editor.putString("Pass", Lpassword.getText().toString());
        }
        if (LTodo == 2) {
            editor.putString("Pass", "");
        }

        // commit writes synchronously, so the preferences are on disk before MainActivity starts
        // and reads them.
        editor.commit();
        Intent intent = new Intent(LoginSocios.this, MainActivity.class);
        intent.putExtra("PProp",Lseudonimo.getText().toString());
        // The branch choice is sent as the string "1" or "0", not as a boolean.
        if (checkSucursales.isChecked()) {
            intent.putExtra("PDir_Suc", "1");
        } else {
            intent.putExtra("PDir_Suc", "0");
        }
        intent.putExtra("DirIP", DireccionInternet);
        intent.putExtra("dbname", GNombrebd);
        intent.putExtra("dbuser", GUsuario);
        intent.putExtra("dbpass", GPasswordbd);
        intent.putExtra("GCity", GCity);
        startActivity(intent);
    }


    /**
     * Metodo para hacer las verificaciones de la password
     */
    private boolean ValidaPassword(String PPassword) {
        // String.equals returns false for a null argument, so a response with no usable password
        // element always fails this check.
        String valida = Lpassword.getText().toString();
        if (valida.equals(PPassword)) {
            return true;
        } else {
            return false;
        }
    }

    private void buscarprop(String URL) {
        // The Volley callbacks run on the main thread, which lets them show toasts and start
        // activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray Jsonarray = new JSONArray(response);
                            // Reset on every response so a password from an earlier lookup can't
                            // match for a different user.
                            PasswordProp = null;  // un usuario que no existe no trae contraseña
                            // When several elements arrive, each overwrites id and PasswordProp,
                            // so the last one decides; e.g. [{"id":"7","password":"abc"}] gives id
                            // 7 and PasswordProp "abc".
                            for (int i = 0; i < Jsonarray.length(); i++) {
                                try {
                                    // Obtenemos todos los datos del array
                                    JSONObject objeto = Jsonarray.getJSONObject(i);
                                    id = Integer.parseInt(objeto.getString("id"));

                                    PasswordProp = objeto.getString("password");
                                } catch (
                                        JSONException e) {
                                    // A malformed element only shows its error and the loop moves
                                    // on to the next one.
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Continuing the example, a typed password "abc" opens MainActivity,
                            // while "abd" or an empty array shows the retry toast.
                            if (ValidaPassword(PasswordProp)) {
                                OpenSucursales(id);
                            } else {
                                Toast.makeText(getApplicationContext(), "Verifique su contraseña ", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Reached when the body can't be parsed as a JSON array at all, e.g.
                            // an error page or an object.
                            Toast.makeText(getApplicationContext(), "No encontro informacion para este asociado", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and HTTP error statuses end here, so neither validation
                        // nor saving happens.
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<String, String>();


                // getParams is called when the request is sent, so it reads the field's text at
                // that moment.
                parametros.put("usuario", Lseudonimo.getText().toString());
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);

                return parametros;

            }
        };
        // The queue is created on the first login attempt and reused afterwards, and onDestroy
        // stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
