/*
 * Shows in a WebView the route from the device's position to an address passed in the launching
 * intent. onCreate reads the address, city id and server details from the intent, starts location
 * updates when permission and an enabled provider allow, and seeds latitude and longitude from the
 * last known fix or a fixed fallback. It then POSTs to a server script to look up the city name
 * and state, and the response handler builds the directions URL and loads it. The listener keeps
 * overwriting latitude and longitude, so the origin is whatever position is stored when the
 * response arrives; onDestroy removes the listener and stops the request queue.
 */
package com.example.sci;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class comollegar extends AppCompatActivity{

    double lat_soc,lon_soc;
    String direccion,colonia,cod_postal;
    WebView myWebView;
    int ciudad;
    String nom_ciudad = "";
    String estado = "";
    Location location;
    double longitude = 0;
    double latitude = 0;
    String GNombrebd;
    String GUsuario;
    String GPasswordbd;
    private final int REQUEST_PERMISSION_FOR_LOCATION = 1;
    RequestQueue requestQueue;
    LocationListener locationListener;
    String URL;
    MyAds MiAnuncio;

    String DireccionInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comollegar);

        getSupportActionBar().hide();
        DireccionInternet=getIntent().getExtras().getString("DirIP");
        lat_soc=getIntent().getExtras().getDouble("latitud");
        lon_soc=getIntent().getExtras().getDouble("longitud");
        direccion=getIntent().getExtras().getString("direccion");
        colonia=getIntent().getExtras().getString("colonia");
        cod_postal=getIntent().getExtras().getString("cod_postal");
        // When the "ciudad" extra is absent the city id is 1; the id is sent both in the query
        // string and in the POST body.
        ciudad=getIntent().getExtras().getInt("ciudad",1);

        GNombrebd=getIntent().getExtras().getString("dbname");
        GUsuario=getIntent().getExtras().getString("dbuser");
        GPasswordbd=getIntent().getExtras().getString("dbpass");

        MiAnuncio=new MyAds(getBaseContext(),getString(R.string.Var_System),getString(R.string.admob_id),0);
        MiAnuncio.Show();

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Permission is requested only when neither fine nor coarse location is granted. The
        // request is asynchronous, so the check further down still sees the state at this moment,
        // and on a first launch no updates are registered.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_FOR_LOCATION);
        }
        // Every new fix overwrites the latitude and longitude fields that the server response
        // handler later reads as the route origin.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        Criteria myCriteria = new Criteria();
        myCriteria.setPowerRequirement(Criteria.POWER_HIGH);
        // With enabledOnly set to true this returns null when no matching provider is enabled,
        // which leads to the fallback coordinates.
        String myProvider = lm.getBestProvider(myCriteria, true);

        // Sin permiso (se pide aparte) o sin proveedor activo se usa la posicion de respaldo
        if (myProvider != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Asks for a fix at most every 2000 ms with no minimum distance, so any movement is
            // reported.
            lm.requestLocationUpdates(myProvider, 2000, 0, locationListener);
            location = lm.getLastKnownLocation(myProvider);
        }
        if (location != null){
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        else{
            // Fallback position when no last known location is available
            longitude = -95;
            latitude = 28;
        }

        myWebView = findViewById(R.id.rutamapa);
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript is turned on so the directions page loaded later can run.
        webSettings.setJavaScriptEnabled(true);

        Cons_Ciudad(DireccionInternet+"/ccambio/buscar_ciudad.php?ciudad="+Integer.toString(ciudad));
    }

    /**
     * Puts the origin between single quotes followed by a slash, then the destination as plain
     * coordinates; for example (28, -95, 19.5, -99.1) gives ".../dir/'28.0,-95.0'/19.5,-99.1".
     */
    String armarUrl(double lat1,double lon1,double lat2, double lon2){
        String lwebpage="https://www.google.com.mx/maps/dir/";
        String origen="'"+ String.valueOf(lat1)+","+String.valueOf(lon1)+"'/";
        String destino=String.valueOf(lat2)+","+String.valueOf(lon2);
        return lwebpage+origen+destino;
    }

    String armarUrlDir(double lat1, double lon1, String direccion,String colonia,String cod_postal,String ciudad,String estado){
        String lwebpage="https://www.google.com.mx/maps/dir/";
        String origen="'"+ String.valueOf(lat1)+","+String.valueOf(lon1)+"'/";
        // Spaces become '+' first, then Uri.encode is told to leave '+' alone, so they stay
        // literal while other reserved characters are percent-encoded. Postal code and city are
        // joined by "+", the other parts by ",+": "Calle 5", "Centro", "12345", "X", "Y" gives
        // "Calle+5,+Centro,+12345+X,+Y".
        String destino=Uri.encode(direccion.replace(' ','+'),"+")+",+"+Uri.encode(colonia.replace(' ','+'),"+")+",+"+Uri.encode(cod_postal,"+")+"+"+Uri.encode(ciudad.replace(' ','+'),"+")+",+"+ Uri.encode(estado.replace(' ','+'),"+");
        return lwebpage+origen+destino;
    }

    private void Cons_Ciudad(String URL){
        StringRequest stringRequest=new StringRequest(Request.Method.POST,URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response){
                        try{
                            // The response must be a JSON array; anything else goes to the outer
                            // catch, which shows a toast and loads no page.
                            JSONArray jsonArray = new JSONArray(response);
                            // Each element overwrites nom_ciudad and estado, so the last readable
                            // element wins. A bad element only shows a toast and keeps the earlier
                            // values, and an empty array leaves both at their starting empty
                            // strings.
                            for (int i = 0; i < jsonArray.length(); i++){
                                try {
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    nom_ciudad=jsonObject.getString("descripcion");
                                    estado=jsonObject.getString("estado");
                                }
                                catch (JSONException e){
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // The origin is the position stored at response time, not at request
                            // time.
                            myWebView.loadUrl(armarUrlDir(latitude,longitude,direccion,colonia,cod_postal,nom_ciudad,estado));
                        }
                        catch (JSONException e){
                            Toast.makeText(getApplicationContext(),"No encontro informacion para este asociado",Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String,String> getParams()throws AuthFailureError{
                Map<String,String> parametros=new HashMap<>();
                parametros.put("ciudad",Integer.toString(ciudad));
                parametros.put("nombrebd",GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);
                return parametros;
            }
        };
        // A new queue is created for each call and kept in the field so onDestroy can stop it.
        requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        requestQueue.stop();
    }
}
