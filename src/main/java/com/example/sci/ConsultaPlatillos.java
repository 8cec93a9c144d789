/*
 * Shows a one-column list of food establishments for a city, fetched from a web service, with
 * distances worked out from the device location when it can be read. onCreate reads the server
 * address, filters and database values from the intent extras. It then takes one of three paths:
 * it starts location lookup through BuscarGPS and CheckGPS, it asks for permission first, or it
 * falls back to SinGPS. Each path ends by posting to one of two PHP endpoints, chosen by Abiertos.
 * The Volley handlers parse each JSON record into a Datos_Suc, append it to the shared Asociados
 * list and give that list to a single Adapter_Socios. A shared progress dialog is shown before
 * each search and dismissed by the response or error handler.
 */
package com.example.sci;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultaPlatillos extends AppCompatActivity {
    /**
     * Set from the intent extras in onCreate, except horaactual, which comes from the clock;
     * Tipos, GCity and the three database values go with every search.
     */
    String DireccionInternet,Tipos,horaactual,cityName,GNombrebd,GUsuario,GPasswordbd;
    /**
     * Shared with Adapter_Socios by reference: each response appends here and the adapter is then
     * notified, so the list is not replaced or cleared in this class.
     */
    List<Datos_Suc> Asociados;
    int diaactual, GCity;
    RecyclerView gridasociados;
    Adapter_Socios adapter;
    RequestQueue requestQueue;
    ProgressDialog dialog;
    /**
     * Chooses the endpoint: true asks only for establishments open at the current hour and day,
     * false asks for all of them.
     */
    Boolean Abiertos;
    MyAds MiAnuncio;
    /**
     * Matched in onRequestPermissionsResult; both permission requests in this class use this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Read by the response handlers while each record is parsed, so a record's distance uses
     * whatever coordinates are current at that moment: a last known fix, a listener update, the
     * fallback pair set in CheckGPS, or 0 when CheckGPS never ran.
     */
    double longitude = 0, latitude = 0;
    /**
     * Replaced in CheckGPS by the provider's last known location, which can be null.
     */
    Location location;
    private final int REQUEST_PERMISSION_FOR_LOCATION = 1;
    /**
     * 0 when permission is granted; 1 when location is off, CheckGPS throws, or the user denies
     * while a rationale can still be shown; 2 when the denial can only be undone in the system
     * settings. The adapter receives the value current when it is created.
     */
    int GSinGPS = 0;
    /**
     * Kept as a field so onDestroy can unregister it; stays null until CheckGPS runs.
     */
    LocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_platillos);
        getSupportActionBar().hide();
        gridasociados=findViewById(R.id.gridasociados);
        // The launching intent must carry these extras; without a bundle, getExtras() returns null
        // and these calls throw.
        DireccionInternet=getIntent().getExtras().getString("DirIP");
        Abiertos=getIntent().getExtras().getBoolean("Abiertos");
        Tipos=getIntent().getExtras().getString("Tipos");
        GCity=getIntent().getExtras().getInt("GCity");
        cityName=getIntent().getExtras().getString("CityName");
        GNombrebd=getIntent().getExtras().getString("dbname");
        GUsuario=getIntent().getExtras().getString("dbuser");
        GPasswordbd=getIntent().getExtras().getString("dbpass");
        Asociados=new ArrayList<>();
        location = new Location("service Provider");
        DecimalFormat numFormat = new DecimalFormat("00");
        final Calendar calendario = Calendar.getInstance();
        // Builds a zero-padded HH:mm string. For example, 9:05 in the morning gives "09:05" and
        // 21:30 gives "21:30". This is the hora value sent to the open-establishments endpoint.
        horaactual = numFormat.format(calendario.get(Calendar.HOUR_OF_DAY)) + ":"
                + numFormat.format(calendario.get(Calendar.MINUTE));
        diaactual=calendario.get(Calendar.DAY_OF_WEEK);//1 Domingo a 7 Sabado
        // One dialog instance is reused by every search and closed by the Volley handlers.
        dialog = new ProgressDialog(this);
    //Obtencion GPS
        if (isLocationEnabled(getApplicationContext())) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                GSinGPS = 0;//Ya se le dio acceso al GPS
                BuscarGPS();
            } else {
                requestPermission();//Pedir permiso para el uso del GPS
            }
        } else {
            Toast.makeText(getApplicationContext(), "La ubicacion en este dispositivo no esta activada, verifique, algunas de las funciones estarán limitadas", Toast.LENGTH_LONG).show();
            GSinGPS = 1;//Sin acceso al GPS
            SinGPS();
        }
    }
    private void requestPermission()
    {
        // The search starts only after the user taps OK and answers the system prompt; this dialog
        // has no cancel button, so no list loads until then.
        showMessageOK("Esta aplicación obtiene datos de su UBICACION en segundo plano para localizar los establecimientos en la ciudad en donde se encuentra, asi como determinar la distancia aproximada y trazar la ruta de como llegar al establecimiento. Estos datos son obtenidos solamente cuando la aplicación esta en uso. Esta información tambien podría usarse para mostrarle publicidad relativa a su zona geográfica que pueda ser de interés\n\n(This APP collect data LOCATION in background from your device, using this to locate food establishment in your city location, this data is used to calculate approximate distance from your location to the food establishment or if you prefer the data can be used to trace a route map from your location to food establishment. This data location is only collected and used when food customers query food establishments.\nFeatures using this data:\n  * Distance aproximated from LOCATION to food establishment\n  * Routing map from LOCATION to food establishment\nThe data collected from LOCATION might be used to provide ads.)",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ConsultaPlatillos.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                PERMISSION_REQUEST_CODE);
                    }
                });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty grantResults array, as when the request is interrupted, falls through without
        // starting any search.
        if(requestCode==PERMISSION_REQUEST_CODE){
            if(grantResults.length>0){
                boolean locationAccepted=grantResults[0]==PackageManager.PERMISSION_GRANTED;
                if(locationAccepted){
                    GSinGPS=0;
                    BuscarGPS();//Obtener la localizacion GPS
                }
                else{
                    GSinGPS = 1;//Rechazo dar acceso a GPS
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        // True when the user denied but can still be asked again. OK in the dialog
                        // repeats the request, and Cancel runs SinGPS. The return keeps SinGPS
                        // from running before the user chooses.
                        if(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                            Toast.makeText(getApplicationContext(),"Permiso rechazado, Algunos procesos estarán limitados",Toast.LENGTH_LONG).show();
                            showMessageOKCancel("Es necesario el permiso de la UBICACION para localizar los establecimientos en la ciudad en donde se encuentra, de lo contrario algunas funciones de la aplicación estaran limitadas",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                                                        , PERMISSION_REQUEST_CODE);
                                            }
                                        }
                                    });
                            return;
                        }
                        // Reached when the prompt will no longer be shown, or below API 23 where
                        // the rationale check is skipped; the user is pointed to the settings and
                        // the search runs without location.
                        Toast.makeText(getApplicationContext(),"Para proporcionar el permiso de la UBICACION debe ir a AJUSTES, Aplicaciones y buscar City Food. Algunas funciones estan limitadas",Toast.LENGTH_LONG).show();
                        GSinGPS = 2;//Admite Rechazo dar acceso a GPS
                        SinGPS();
                    }
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and both request queues, the activity's own and the adapter's, so
        // no further updates or queued requests are processed for this activity.
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        if (requestQueue != null) requestQueue.stop();
        if (adapter != null && adapter.requestQueue != null) adapter.requestQueue.stop();
    }
    /**
     * The search path without location. It runs when location is off, permission is denied, or the
     * rationale dialog is cancelled, and it keeps whatever coordinates are already set.
     */
    public void SinGPS(){
        //No es necesario usar GPS
        dialog.setMessage("Buscando establecimientos...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        // The ad is set up here and again in CheckGPS, so it is shown on either search path.
        MiAnuncio=new MyAds(getBaseContext(),getString(R.string.Var_System),getString(R.string.admob_id),0);
        MiAnuncio.Show();
        if(Abiertos){
            // The filters go both in the query string and in the POST body from getParams. For
            // example, hora 09:05 on a Sunday with city 3 gives
            // .../ccambio/solo_abiertos.php?hora=09:05&dia=1&tipos=<Tipos>&city=3.
            BuscarAsocAbiertos(DireccionInternet+"/ccambio/solo_abiertos.php?hora="+horaactual+"&dia="+Integer.toString(diaactual)+"&tipos="+Tipos+"&city="+GCity);
        }
        else{
            BuscarAsocTodos(DireccionInternet+"/ccambio/todas_las_suc.php?tipos="+Tipos+"&city="+GCity);
        }
        // A span count of 1 makes the grid a single vertical column. Setting it after enqueueing
        // works because the response is delivered later on the main thread.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1,GridLayoutManager.VERTICAL,false);
        gridasociados.setLayoutManager(gridLayoutManager);
    }
    public void BuscarGPS(){
        dialog.setMessage("Buscando establecimientos...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        // CheckGPS both registers for location updates and starts the search, so this call does
        // all the work after the dialog appears.
        try {
            CheckGPS();//obtencion GPS
        } catch (IOException e) {
            // An IOException from CheckGPS is reported and recorded as no location access (1).
            Toast.makeText(getApplicationContext(), "No existen permisos para la Ubicacion, la aplicación funcionara de manera limitada", Toast.LENGTH_LONG).show();
            GSinGPS = 1;//Sin acceso a GPS
        }
    }

    public void CheckGPS() throws IOException {
        // Fallback coordinates used until a fix is read; they are set again below when there is no
        // last known location.
        longitude =-95;
        latitude=28;
        LocationManager lm;
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each fix overwrites the shared latitude and longitude; records already parsed keep the
        // distance computed from the earlier values.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if(location!=null){
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                }
                else{
                    Toast.makeText(getApplicationContext(),"No se encontro la ubicacion actual.\nVerifica que este encendida la localización",Toast.LENGTH_LONG).show();
                    longitude =-95;
                    latitude=28;
                }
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
        // Picks the best provider for a high-power criterion; true limits the choice to providers
        // that are enabled now.
        String myProvider = lm.getBestProvider(myCriteria, true);
        final long MINIMO_TIEMPO_ENTRE_CAMBIOS = 6000;      // en milisegundo
        // Updates arrive at most every 6000 ms with no minimum distance; the last known location
        // gives an immediate value, so the search does not wait for the first update.
        lm.requestLocationUpdates(myProvider, MINIMO_TIEMPO_ENTRE_CAMBIOS, 0, locationListener);
        location =lm.getLastKnownLocation(myProvider);
        if(location!=null){
            longitude =location.getLongitude();latitude=location.getLatitude();
        }
        else{
            longitude =-95;
            latitude=28;
        }
        MiAnuncio=new MyAds(getBaseContext(),getString(R.string.Var_System),getString(R.string.admob_id),0);
        MiAnuncio.Show();
        if(Abiertos){
            BuscarAsocAbiertos(DireccionInternet+"/ccambio/solo_abiertos.php?hora="+horaactual+"&dia="+Integer.toString(diaactual)+"&tipos="+Tipos+"&city="+GCity);
        }
        else{
            BuscarAsocTodos(DireccionInternet+"/ccambio/todas_las_suc.php?tipos="+Tipos+"&city="+GCity);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1,GridLayoutManager.VERTICAL,false);
        gridasociados.setLayoutManager(gridLayoutManager);
    }
    /**
     * From API 28 it asks LocationManager directly; below that it reads the LOCATION_MODE secure
     * setting and treats a missing setting as off.
     */
    public static Boolean isLocationEnabled(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    /**
     * OK runs the given listener; Cancel continues without location through SinGPS.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SinGPS();
                    }
                })
                .create()
                .show();
    }
    private void showMessageOK(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }
//Servicio WEB: Se le pasa todos los parametros para que busque solo asociados abiertos
    private  void BuscarAsocAbiertos(String URL){
        // POST whose response must be a JSON array of establishment records, with every field read
        // as a string.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               try {
                   JSONArray jsonArray = new JSONArray(response);
                   for(int i=0;i<jsonArray.length();i++){
                       // A record missing any field throws before Asociados.add, so it is skipped
                       // and the loop moves on; here the error also closes the dialog early.
                       try{
                           JSONObject jsonObject = jsonArray.getJSONObject(i);
                           //Crear nuevo Objeto Datos y leer datos del servicio
                           Datos_Suc temp = new Datos_Suc();
                           temp.setId(jsonObject.getString("id"));
                           temp.setNum_suc(jsonObject.getString("num_suc"));
                           temp.setNombre(jsonObject.getString("nombre"));
                           temp.setDireccion(jsonObject.getString("direccion"));
                           temp.setTelefono(jsonObject.getString("telefono"));
                           temp.setTelefono2(jsonObject.getString("telefono2"));
                           temp.setTelefono3(jsonObject.getString("telefono3"));
                           temp.setPagotarjeta(jsonObject.getString("pagotarjeta"));
                           temp.setComidas(jsonObject.getString("comidas"));
                           temp.setColonia(jsonObject.getString("descripcion"));
                           temp.setCod_postal(jsonObject.getString("cod_postal"));
                           temp.setLogotipo(jsonObject.getString("imagen"));
                           // The distance comes from the record's position and the device
                           // coordinates current at parse time.
                           temp.setLat_Lon(jsonObject.getString("pos_lat"),jsonObject.getString("pos_lon"),latitude,longitude);
                           // The true flag marks real schedule values from the open endpoint;
                           // BuscarAsocTodos stores placeholders with false instead.
                           temp.setHorain(jsonObject.getString("horain"),true);
                           temp.setHorafin(jsonObject.getString("horafin"),true);
                           temp.setIni(jsonObject.getString("ini"),true);
                           temp.setFin(jsonObject.getString("fin"),true);
                           temp.setServdom(jsonObject.getString("servdom"));
                           temp.setCosto(jsonObject.getString("costo"));
                           temp.setCostokm(jsonObject.getString("costokm"));
                           temp.setCiudad(jsonObject.getString("ciudad"));
                           temp.setCalificacion(jsonObject.getString("calificacion"));
                           temp.setNum_opiniones(jsonObject.getString("num_opiniones"));
                           //Añadir establecimiento
                           Asociados.add(temp);
                       }
                       catch (JSONException e){
                           Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                           dialog.dismiss();
                       }
                   }
                   // The adapter is built once around the shared list, and later responses only
                   // append and notify. GSinGPS is captured at this point, so later changes to it
                   // do not reach the adapter.
                   if(adapter==null) {
                       //Cuando se usa el servicio WEB
                       adapter = new Adapter_Socios(getBaseContext(), Asociados, DireccionInternet,GNombrebd,GUsuario,GPasswordbd,GSinGPS);
                       gridasociados.setAdapter(adapter);
                   }
                   else{
                       adapter.notifyDataSetChanged();
                   }
                   dialog.dismiss();
               }
               catch (JSONException e){
                   // Any response that is not a JSON array, such as an empty body, lands here and
                   // is reported as no open establishments.
                   Toast.makeText(getApplicationContext(),"De momento no se encuentran estableciemientos abiertos",Toast.LENGTH_LONG).show();
                  dialog.dismiss();
               }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show Volley's error text and close the dialog so the
                // screen can be used again.
                Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_SHORT).show();//Cuando no funciona el servicio WEB
               dialog.dismiss();
            }
        }){//PARAMETROS QUE SE MANDAN AL SERVICIO PHP
            @Override
            protected Map<String,String>getParams()throws AuthFailureError {
            // Form body of the POST: it repeats the query-string filters and adds the database
            // name, user and password from the extras.
            Map<String,String>parametros=new HashMap<>();
            parametros.put("hora",horaactual);
            parametros.put("dia",Integer.toString(diaactual));
            parametros.put("tipos",Tipos);
            parametros.put("city",Integer.toString(GCity));
            parametros.put("nombrebd",GNombrebd);
            parametros.put("dbuser",GUsuario);
            parametros.put("dbpass",GPasswordbd);
                return parametros;
            }
        };
        // The queue is created on first use and reused after that; onDestroy stops it.
        if (requestQueue == null) requestQueue=Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    //Servicio WEB: Se le pasa todos los parametros para que busque todos los asociados
    private  void BuscarAsocTodos(String URL){
        // Parses records the same way as BuscarAsocAbiertos, except for the schedule fields.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                        JSONArray jsonArray = new JSONArray(response);
                        for(int i=0;i<jsonArray.length();i++){
                            try{
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                //Crear nuevo Objeto Datos y leer datos del servicio
                                Datos_Suc temp = new Datos_Suc();
                                temp.setId(jsonObject.getString("id"));
                                temp.setNum_suc(jsonObject.getString("num_suc"));
                                temp.setNombre(jsonObject.getString("nombre"));
                                temp.setDireccion(jsonObject.getString("direccion"));
                                temp.setTelefono(jsonObject.getString("telefono"));
                                temp.setTelefono2(jsonObject.getString("telefono2"));
                                temp.setTelefono3(jsonObject.getString("telefono3"));
                                temp.setPagotarjeta(jsonObject.getString("pagotarjeta"));
                                temp.setComidas(jsonObject.getString("comidas"));
                                temp.setColonia(jsonObject.getString("descripcion"));
                                temp.setCod_postal(jsonObject.getString("cod_postal"));
                                temp.setLogotipo(jsonObject.getString("imagen"));
                                temp.setLat_Lon(jsonObject.getString("pos_lat"),jsonObject.getString("pos_lon"),latitude,longitude);
                                // The all-establishments endpoint sends no schedule, so fixed
                                // placeholder text and -1 bounds are stored with the false flag.
                                temp.setHorain("horain",false);
                                temp.setHorafin("Presione encima para ver los horarios y costos del servicio a Domicilio",false);
                                temp.setIni("-1",false);
                                temp.setFin("-1",false);
                                temp.setServdom(jsonObject.getString("servdom"));
                                temp.setCosto(jsonObject.getString("costo"));
                                temp.setCostokm(jsonObject.getString("costokm"));
                                temp.setCiudad(jsonObject.getString("ciudad"));
                                temp.setCalificacion(jsonObject.getString("calificacion"));
                                temp.setNum_opiniones(jsonObject.getString("num_opiniones"));
                                //Añadir establecimiento
                                Asociados.add(temp);
                            }
                            catch (JSONException e){
                                // Unlike the open search, a bad record here is skipped without
                                // closing the dialog; the dialog closes after the loop.
                                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }
                        if(adapter==null) {
                            //Cuando se usa el servicio WEB
                            adapter = new Adapter_Socios(getBaseContext(), Asociados, DireccionInternet,GNombrebd,GUsuario,GPasswordbd,GSinGPS);
                            gridasociados.setAdapter(adapter);
                        }
                        else{
                            adapter.notifyDataSetChanged();
                        }
                    dialog.dismiss();
                }
                catch (JSONException e){
                    // A response that is not an array is reported as no establishments yet in this
                    // coverage area.
                    Toast.makeText(getApplicationContext(),"Aun no hay estableciemientos en esta area de cobertura",Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_SHORT).show();//Cuando no funciona el servicio WEB
                dialog.dismiss();
            }
        }){//PARAMETROS QUE SE MANDAN AL SERVICIO PHP
            @Override
            protected Map<String,String>getParams()throws AuthFailureError {
                Map<String,String>parametros=new HashMap<>();
                parametros.put("tipos",Tipos);
                parametros.put("city",Integer.toString(GCity));
                parametros.put("nombrebd",GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);
                return parametros;
            }
        };
        if (requestQueue == null) requestQueue=Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
