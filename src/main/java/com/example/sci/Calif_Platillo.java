/*
 * Shows one dish's details, takes a star rating, then optionally a written comment, talking to PHP
 * scripts at the host passed in the "DirIP" extra. onCreate reads the ids and database credentials
 * from the launching intent and fetches the dish with BuscarPlatillos_Suc, whose response fills
 * the screen through Actualiza_Datos. The rate button calls InsertarCal, which stores the returned
 * num_calif and reveals the comment card; its OK button then sends InsertarCom with that
 * num_calif. All three requests share one lazily created Volley queue, which onDestroy stops.
 */
package com.example.sci;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calif_Platillo extends AppCompatActivity {

    /**
     * Created and shown once in onCreate; not used anywhere else here.
     */
    MyAds MiAnuncio;

    ImageButton idButtonOk;
    ImageButton idButtonCancel;
    CardView idComentario;

    TextView idNom_pla;
    TextView idDesc;
    TextView idPrecio;
    TextView idCategoria;

    ImageView idFoto1;
    ImageView idFoto2;
    ImageView idFoto3;

    CardView idCard1;
    CardView idCard2;
    CardView idCard3;

    Button idCalificar;
    EditText idTextCom;

    RequestQueue requestQueue;

    /**
     * Database name, user and password from the intent extras; every request sends all three as
     * POST fields.
     */
    String GNombrebd;
    String GUsuario;
    String GPasswordbd;
    /**
     * Base address every script URL is appended to, for example DirIP +
     * "/ccambio/insertar_cal.php".
     */
    String DireccionInternet;

    RatingBar ratingBar;
    /**
     * id, num_suc and num_platillo identify the dish and come from the intent; num_calif stays
     * null until a rating response arrives, and InsertarCom relies on it having been set by then.
     */
    Integer id,num_suc,num_platillo,num_calif;

    //Estatica de Datos del producto, platillo
    List<Datos_Pla> Platillos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calif__platillo);
        getSupportActionBar().hide();
        idNom_pla=findViewById(R.id.idNom_pla);
        idDesc=findViewById(R.id.idDesc);
        idPrecio=findViewById(R.id.idPrecio);
        idCategoria=findViewById(R.id.idCategoria);
        idFoto1=findViewById(R.id.idFoto1);
        idFoto2=findViewById(R.id.idFoto2);
        idFoto3=findViewById(R.id.idFoto3);
        idCard1=findViewById(R.id.idCard1);
        idCard2=findViewById(R.id.idCard2);
        idCard3=findViewById(R.id.idCard3);
        idComentario=findViewById(R.id.idComentario);
        idCalificar=findViewById(R.id.idCalificar);
        idButtonOk=findViewById(R.id.idButtonOk);
        idButtonCancel=findViewById(R.id.idButtonCancel);
        ratingBar=findViewById(R.id.ratingBar);
        idTextCom=findViewById(R.id.idTextCom);

        // getExtras() must hold every key read below, because getInt returns 0 for a missing key
        // and the result is sent to the server as "0".
        DireccionInternet = getIntent().getExtras().getString("DirIP");
        id = getIntent().getExtras().getInt("id");
        num_suc = getIntent().getExtras().getInt("num_suc");
        num_platillo = getIntent().getExtras().getInt("num_platillo");
        GNombrebd = getIntent().getExtras().getString("dbname");
        GUsuario =  getIntent().getExtras().getString("dbuser");
        GPasswordbd = getIntent().getExtras().getString("dbpass");
        // Filled only by the BuscarPlatillos_Suc response listener, so it is empty until that
        // request answers.
        Platillos = new ArrayList<>();
        // The same three ids are sent twice, as query-string values here and again as POST fields
        // by getParams.
        BuscarPlatillos_Suc( DireccionInternet+"/ccambio/busqueda_platillos.php?id="+Integer.toString(id)+"&num_suc="+Integer.toString(num_suc)+"&num_platillo="+Integer.toString(num_platillo) );

        MiAnuncio=new MyAds(getBaseContext(),getString(R.string.Var_System),getString(R.string.admob_id),0);
        MiAnuncio.Show();

        //Acciones de componentes

        idCalificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               // dispositivos que no exponen su MAC real no pueden calificar
               if(getMacAddr().equals("2:0:0:0:0:0") || getMacAddr().equals("") ){
                    // getMacAddr writes each byte as hex without zero padding, so bytes 02 00 00
                    // 00 00 00 come out as "2:0:0:0:0:0"; that value or an empty result blocks the
                    // rating request.
                    Toast.makeText(getApplicationContext(), "No es posible calificar si usa este dispositivo", Toast.LENGTH_LONG).show();
               }else{
                   InsertarCal( DireccionInternet+"/ccambio/insertar_cal.php"  );
               }
            }
        });

        idButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only hides the card; any typed text and num_calif are kept, so pressing the rate
                // button again can reopen it.
                idComentario.setVisibility(View.GONE);
            }
        });

        idButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // num_calif is unboxed inside getParams, so this button is meant to be reached
                // only after InsertarCal has stored a value.
                InsertarCom( DireccionInternet+"/ccambio/insertar_com.php"  );
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the shared queue on destroy means no response listener runs against a destroyed
        // activity.
        if (requestQueue != null) requestQueue.stop();
    }

     /**
      * Maps the first three list entries to the screen by position. Entry 0 supplies the name,
      * description, price, category and first photo; entries 1 and 2 fill the second and third
      * photos and make their cards visible. Entries after the third are ignored, and an empty list
      * leaves the screen unchanged.
      */
     void Actualiza_Datos(List<Datos_Pla> Platillo) {

        Datos_Pla temp;
        Datos_Categorias tempcat=new Datos_Categorias();
        List<String> Categ=new ArrayList<String>();

        for (int i = 0; i < Platillo.size(); i++) {

             temp = Platillo.get(i);

             if(i==0){
                 idNom_pla.setText(temp.getNombre());
                 idDesc.setText(temp.getDescripcion());
                 idPrecio.setText("Precio $ " +temp.getPrecio());

                 // Datos_Categorias.Consulta is given the dish's tipo, and only the first string
                 // it returns is displayed.
                 Categ=tempcat.Consulta(temp.getTipo());
                 idCategoria.setText("Categoria: " + Categ.get(0).toString());
                 idFoto1.setImageBitmap(temp.getLogotipo());
             }
             // Second and third rows use getFoto2 and getFoto3 rather than getLogotipo, matching
             // the position index given to setLogotipo when the row was parsed.
             if(i==1) { idFoto2.setImageBitmap(temp.getFoto2());
                 idCard2.setVisibility(View.VISIBLE);
             }
             if(i==2) { idFoto3.setImageBitmap(temp.getFoto3());
                 idCard3.setVisibility(View.VISIBLE);
             }
        }
    }

    /**
     * Posts the dish ids and credentials and expects a JSON array with one object per row. Each
     * object becomes a Datos_Pla appended to Platillos, after which Actualiza_Datos refreshes the
     * screen.
     */
    private void BuscarPlatillos_Suc(String URL) {

        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String respuesta) {

                try {
                    // If the body is not a JSON array, this throws and the outer catch shows the
                    // "no information" toast instead of updating the screen.
                    JSONArray response=new JSONArray (respuesta);
                    for(int i=0;i<response.length();i++) {
                        // A row missing a key is skipped with a toast showing the exception text,
                        // while the other rows are still added.
                        try {
                            Datos_Pla temp;
                            JSONObject jsonObject=response.getJSONObject(i);

                            temp = new Datos_Pla();
                            temp.setId( jsonObject.getString("id" ) );
                            temp.setNum_suc( jsonObject.getString("num_suc" ) );
                            temp.setTipo( jsonObject.getString("tipo" ) );
                            temp.setNum_platillo( jsonObject.getString("num_platillo" ) );
                            temp.setNombre( jsonObject.getString("nombre" ) );
                            temp.setDescripcion (jsonObject.getString("descripcion" ));
                            temp.setPrecio( jsonObject.getString("precio" ) );
                            // The photo string is passed with its 1-based row number, so the first
                            // row is stored as position 1, the second as 2, and so on.
                            temp.setLogotipo( jsonObject.getString("foto"), i+1 );

                            Platillos.add(temp);

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    //Accede a actualizar
                    Actualiza_Datos(Platillos);

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "No encontro informacion para este asociado", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(),Toast.LENGTH_SHORT).show();
            }
        }){
            // Volley calls getParams when it builds the request body, so the values are read from
            // the fields at that time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> parametros= new HashMap<String,String>();

                parametros.put("id", Integer.toString(id) );
                parametros.put("num_suc", Integer.toString(num_suc) );
                parametros.put("num_platillo", Integer.toString(num_platillo) );
                parametros.put("nombrebd", GNombrebd );
                parametros.put("dbuser", GUsuario );
                parametros.put("dbpass", GPasswordbd );

                return parametros;
            }
        };
        // Lazily creates the queue; the two insert methods reuse the same instance.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Sends the rating and reads back num_calif. A nonzero value from the server opens the comment
     * card, and that value becomes the key InsertarCom later sends with the opinion.
     */
    private void InsertarCal(String URL) {

        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String respuesta) {

                try {
                    JSONArray response=new JSONArray (respuesta);
                    // Reset before parsing, so an empty array keeps the value 0 and produces the
                    // once-every-six-months message.
                    num_calif=0;
                    for(int i=0;i<response.length();i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // Each row overwrites the value, so with several rows only the last
                            // num_calif is kept.
                            num_calif=Integer.parseInt( jsonObject.getString("num_calif" ) );

                            Toast.makeText(getApplicationContext(), Integer.toString(num_calif), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    if(num_calif==0 ){
                        Toast.makeText(getApplicationContext(), "Solo puede calificar una vez cada 6 meses", Toast.LENGTH_LONG).show();
                    }else {

                        // Showing the card and moving focus to the text box is the only way this
                        // screen reaches the comment step.
                        idComentario.setVisibility(View.VISIBLE);
                        idTextCom.isFocusableInTouchMode();
                        idTextCom.setFocusable(true);
                        idTextCom.requestFocus();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No se pudo registrar la calificacion", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(),Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> parametros= new HashMap<String,String>();

                parametros.put("id", Integer.toString(id) );
                parametros.put("num_suc", Integer.toString(num_suc) );
                parametros.put("num_platillo", Integer.toString(num_platillo) );
                // getRating returns a float, so a 4-star rating is sent as "4.0".
                parametros.put("calif", String.valueOf(ratingBar.getRating()) );

                // A new formatter per call means the date reflects the moment the request body is
                // built, in year/month/day order with slashes.
                SimpleDateFormat numFormat = new SimpleDateFormat("yyyy/MM/dd");
                Calendar cal = Calendar.getInstance();
                String newDate = numFormat.format(cal.getTime());
                parametros.put("fecha", newDate );
                // The same string checked by the rate button is sent as the client identifier.
                parametros.put("id_cliente", getMacAddr() );

                parametros.put("nombrebd", GNombrebd );
                parametros.put("dbuser", GUsuario );
                parametros.put("dbpass", GPasswordbd );

                return parametros;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the opinion text linked to num_calif. Any response body counts as success; it is not
     * parsed.
     */
    private void InsertarCom(String URL) {

        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String respuesta) {

                Toast.makeText(getApplicationContext(), "Operacion exitosa ", Toast.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(),Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> parametros= new HashMap<String,String>();

                // num_calif comes from the last InsertarCal response.
                parametros.put("num_calif", Integer.toString(num_calif) );
                parametros.put("opinion", idTextCom.getText().toString() );

                parametros.put("nombrebd", GNombrebd );
                parametros.put("dbuser", GUsuario );
                parametros.put("dbpass", GPasswordbd );

                return parametros;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    // devuelve la mac de la interfaz wlan0
    public static String getMacAddr() {
        // Any exception while listing interfaces ends up at the final return "".
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is read; if none exists the loop ends and an
                // empty string is returned.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // A null hardware address also gives "", which the rate button treats as a
                    // blocked device.
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Masking with 0xFF turns the signed byte into 0–255, so byte -85 becomes
                        // "ab" instead of a sign-extended "ffffffab".
                        res1.append(Integer.toHexString(b & 0xFF) + ":");
                    }

                    // Removes the trailing colon the loop leaves, for example "2:0:ab:" becomes
                    // "2:0:ab".
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

}
