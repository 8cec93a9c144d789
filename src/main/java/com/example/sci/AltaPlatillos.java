/*
 * Lets a user create or edit one dish for a given owner and branch, covering its name,
 * description, price, food type, hide flag and up to three photos, by posting to server PHP
 * endpoints through Volley. onCreate reads the owner, branch, dish number, new-or-edit flag,
 * allowed food-type letters, base URL and database settings from the Intent extras. In new mode it
 * asks the server for the last dish number; in edit mode it loads the dish fields and its stored
 * photos. Photos picked from the gallery are marked in Lpath1..Lpath3. On save the dish is posted
 * first, then each marked photo as base64 JPEG, and all requests share one lazily created queue
 * that onDestroy stops.
 */
package com.example.sci;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AltaPlatillos extends AppCompatActivity {
    FloatingActionButton IdCancelar;
    ImageView IdGuardar, IdImagen1, IdImagen2, IdImagen3, imagePlatillo;
    ScrollView myScroll;
    CardView cardView2,cardView3;
    LinearLayout Lorientacion;
    EditText LNombrePlatillo, LDescripcion, LPrecio;
    CheckBox idOcultar;
    /**
     * LProp is the owner id and LNumSuc the branch, both sent with every request; LNumPla is the
     * dish being edited; LInsertar equal to 1 selects new-dish mode and any other value selects
     * edit mode.
     */
    int LProp, LNumSuc, LNumPla, LInsertar,LImg_sel;
    /**
     * Request code for the gallery chooser, matched again in onActivityResult to tell its result
     * apart from others.
     */
    public static final int PICK_IMAGE = 1;
    Spinner LTipo;
    RequestQueue requestQueue;
    TextView LNum_Platillos, LNum_Sel;
    /**
     * DireccionInternet is the base prefix for every "/ccambio/..." endpoint; LComidas is the
     * string of food-type letters passed in for new dishes.
     */
    String DireccionInternet, LComidas, GNombrebd, GUsuario, GPasswordbd;
    /**
     * Tipo_Comida is the fixed list of type names indexed by letter minus 'A'; LTipo_C is the
     * subset shown in the spinner, in the order of the letters.
     */
    List<String> Tipo_Comida, LTipo_C;
    /**
     * Letters of the food types for the current dish; spinner position N corresponds to character
     * N of this string, which InsertarPlatillo relies on to send the type.
     */
    String LTipo_Comida = "";
    /**
     * Set to "1" by onActivityResult once a slot receives a picked image; Inserta_FotoPla checks
     * these markers to choose which slots to upload, so photos loaded from the server are not
     * re-sent unless re-picked.
     */
    String Lpath1 = "";
    String Lpath2 = "";
    String Lpath3 = "";
    AlertDialog.Builder builder;
    SharedPreferences sharedPref;
    private Uri fileUri;
    private String filePath;
    //Publicidad
    AdView mAdView;
    // Mostrar o Ocultar Publicidad
    Integer GAnuncios, LShowAnuncio;
    /**
     * imgstring and LNumFoto hand the current photo and its slot number from Inserta_FotoPla to
     * InsImagen, which copies them before the next slot overwrites them.
     */
    String imgstring;
    int LNumFoto;
    MyAds MiAnuncio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alta_platillos);

        getSupportActionBar().hide();

        // The caller must supply these extras; dbname, dbuser and dbpass are forwarded unchanged
        // in every request body.
        Bundle extras = getIntent().getExtras();
        LProp = extras.getInt("PProp");
        LNumSuc = extras.getInt("PNumSuc");
        LNumPla = extras.getInt("PNumPla");
        LInsertar = extras.getInt("PNew");
        LComidas = extras.getString("PComidas");
        DireccionInternet = extras.getString("DirIP");
        GNombrebd = extras.getString("dbname");
        GUsuario = extras.getString("dbuser");
        GPasswordbd = extras.getString("dbpass");

        LNum_Platillos = findViewById(R.id.LNum_Platillo);
        LNombrePlatillo = findViewById(R.id.LNombrePlatillo);
        LDescripcion = findViewById(R.id.LDescripcion);
        LPrecio = findViewById(R.id.LPrecio);
        idOcultar    = findViewById(R.id.idOcultar);

        LTipo = findViewById(R.id.LTipo);
        IdCancelar = findViewById(R.id.IdCancelar);
        IdGuardar = findViewById(R.id.BtnGuardarPla);

        IdImagen1 = findViewById(R.id.IdImagen1);
        IdImagen2 = findViewById(R.id.IdImagen2);
        IdImagen3 = findViewById(R.id.IdImagen3);
        Lorientacion= findViewById(R.id.Lorientacion);
        cardView2= findViewById(R.id.cardView2);
        cardView3= findViewById(R.id.cardView3);

        imagePlatillo = findViewById(R.id.imagePlatillo);
        myScroll      = findViewById(R.id.myScroll);

        // In landscape the three photo cards sit side by side, so cards 2 and 3 get a left margin
        // of 10 and top of 15 (setMargins takes pixels) and requestLayout applies the new params.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Lorientacion.setOrientation(LinearLayout.VERTICAL);

        } else {
            Lorientacion.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.MarginLayoutParams marParams2 = (ViewGroup.MarginLayoutParams) cardView2.getLayoutParams();
            marParams2.setMargins(10, 15, 0, 0);
            cardView2.requestLayout();

            ViewGroup.MarginLayoutParams marParams3 = (ViewGroup.MarginLayoutParams) cardView3.getLayoutParams();
            marParams3.setMargins(10, 15, 0, 0);
            cardView3.requestLayout();
        }

        // Order matters because stored letters index this list by code minus 65 ('A'): 'A' gives
        // 0, Antojitos, 'J' gives 9, Pizza, and 'N' gives 13, Tortas; reordering or inserting
        // entries changes the meaning of letters already saved.
        Tipo_Comida = new ArrayList<>();
        Tipo_Comida.add("Antojitos/Comida Mexicana");
        Tipo_Comida.add("Barbacoa");
        Tipo_Comida.add("Comida China/Japonesa");
        Tipo_Comida.add("Comida Vegana/Dieta");
        Tipo_Comida.add("Gorditas");
        Tipo_Comida.add("Hamburguesas/Hot dogs");
        Tipo_Comida.add("Menudo");
        Tipo_Comida.add("Pasteles/Postres/Snacks");
        Tipo_Comida.add("Pescaderia");
        Tipo_Comida.add("Pizza");
        Tipo_Comida.add("Pollo");
        Tipo_Comida.add("Tacos");
        Tipo_Comida.add("Tamales");
        Tipo_Comida.add("Tortas/Lonches");

        builder = new AlertDialog.Builder(this);
        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.Var_System), Context.MODE_PRIVATE);
        // Pub_Activada defaults to 0 when unset; only the value 1 loads the banner.
        GAnuncios = sharedPref.getInt("Pub_Activada", 0);

        if (GAnuncios == 1) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // New mode needs the next free dish number before anything can be saved, and the hide
        // checkbox is not offered.
        if (LInsertar == 1)
        {
            ultimoplatillo(DireccionInternet + "/ccambio/buscar_ultimo_pla_suc.php?id=" + Integer.toString(LProp) + "&num_suc=" + Integer.toString(LNumSuc));
            idOcultar.setVisibility(View.GONE);
        } else
            {
            Toast.makeText(getApplicationContext(), "OK", Toast.LENGTH_LONG).show();
            // Mostrar Publicidad
            if (LNumPla > 10) {
                MiAnuncio = new MyAds(getBaseContext(), getString(R.string.Var_System), getString(R.string.admob_id), 1);
                MiAnuncio.Show();
            }
            idOcultar.setVisibility(View.VISIBLE);

            LNum_Platillos.setText(Integer.toString(LNumPla));
            // The field and photo lookups are queued together and may finish in either order; they
            // write to different views, so the order does not matter.
            buscarplatillo(DireccionInternet + "/ccambio/buscar_platillo.php?id=" + Integer.toString(LProp) + "&num_suc=" + Integer.toString(LNumSuc) + "&num_platillo=" + Integer.toString(LNumPla));
            cargarImagenes(DireccionInternet+"/ccambio/buscar_pla_ima.php?id="+Integer.toString(LProp)+"&num_suc="+Integer.toString(LNumSuc)+"&num_platillo="+ Integer.toString(LNumPla));
        }

        IdCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kill_activity();
            }
        });

        // Guarda el platillo (alta o modificacion) y sus fotos
        IdGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both modes queue the dish request and then the photo uploads without waiting for
                // the dish response, so photo requests can reach the server before the dish row is
                // written.
                if (LInsertar != 1) {
                    InsertarPlatillo(DireccionInternet + "/ccambio/modificar_pla.php");
                    Inserta_FotoPla();
                } else
                {
                    Toast.makeText(getApplicationContext(), "Insertando Registro: " + Integer.toString(LProp) + " Platillo: " +
                                LNum_Platillos.getText().toString() + " Sucursal: " + Integer.toString(LNumSuc), Toast.LENGTH_LONG).show();
                    InsertarPlatillo(DireccionInternet + "/ccambio/insertar_pla.php");
                    Inserta_FotoPla();
                }

            }
        });

        // Tapping the enlarged photo hides it and restores the form; ShowFoto performs the
        // reverse.
        imagePlatillo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myScroll.setVisibility(View.VISIBLE);
                imagePlatillo.setVisibility(View.INVISIBLE);
            }
        });

        IdImagen1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Act_Foto(1);
            }
        });
        IdImagen2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Act_Foto(2);
            }
        });
        IdImagen3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Act_Foto(3);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps queued requests from running after the activity is gone; it
        // stays null if no request was ever sent.
        if (requestQueue != null) requestQueue.stop();
    }
    /**
     * Each marked slot is converted from its ImageView drawable to a bitmap, encoded, tagged with
     * its slot number and queued as its own upload, so up to three requests follow one save.
     */
    public void Inserta_FotoPla()
    {
        if (Lpath1 != "")
        {
            Bitmap TempImagen = drawableToBitmap(IdImagen1.getDrawable());
            imgstring = getStringImage(TempImagen);
            LNumFoto = 1;
            InsImagen(DireccionInternet+"/ccambio/testfoto.php");
        }
        if (Lpath2 != "")
        {
            Bitmap TempImagen = drawableToBitmap(IdImagen2.getDrawable());
            imgstring = getStringImage(TempImagen);
            LNumFoto = 2;
            InsImagen(DireccionInternet+"/ccambio/testfoto.php");
        }
        if (Lpath3 != "")
        {
            Bitmap TempImagen = drawableToBitmap(IdImagen3.getDrawable());
            imgstring = getStringImage(TempImagen);
            LNumFoto = 3;
            InsImagen(DireccionInternet+"/ccambio/testfoto.php");
        }
    }
    /**
     * The chosen slot is written into the LNum_Sel view because the picker result arrives later in
     * onActivityResult, which reads it back from there. An empty slot opens the gallery straight
     * away; a filled one asks whether to replace the image ("Galeria") or just view it enlarged
     * ("No").
     */
    public void Act_Foto(final int PImagen){
        Drawable Placeholder;
        builder.setMessage(R.string.dialog_message)
                .setTitle(R.string.dialog_title);

        LNum_Sel = findViewById(R.id.LNum_Sel);
        LNum_Sel.setText(Integer.toString(PImagen));

        Placeholder = null;
        if (PImagen == 1) {
            IdImagen1.invalidate();
            Placeholder = (BitmapDrawable) IdImagen1.getDrawable();
        }
        if (PImagen == 2) {
            IdImagen2.invalidate();
            Placeholder = (BitmapDrawable) IdImagen2.getDrawable();
        }

        if (PImagen == 3) {
            IdImagen3.invalidate();
            Placeholder = (BitmapDrawable) IdImagen3.getDrawable();
        }

        if (Placeholder    == null)
        {
            FromCard();

        }else {

            builder.setMessage("Desea modificar la imagen ?")
                    .setCancelable(false)
                    .setPositiveButton("Galeria", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            FromCard();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowFoto(PImagen);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setTitle("Confirmación");
            alert.show();
        }
    }

    public void FromCard()
    {
        Intent fileintent = new Intent(Intent.ACTION_GET_CONTENT);
        fileintent.setType("image/*");

        fileintent = Intent.createChooser(fileintent,"Choose a file");
        startActivityForResult(fileintent,PICK_IMAGE);
    }

    /**
     * Only PICK_IMAGE results are handled here; other request codes go to the superclass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        ImagePicker imagePicker = new ImagePicker();
        Bitmap bitmap;
        int LImagen;

        LNum_Sel = findViewById(R.id.LNum_Sel);
        // Act_Foto stored the slot before opening the picker: tapping IdImagen2 writes "2", so the
        // picked bitmap goes into IdImagen2 and Lpath2 becomes "1". A slot value other than 1 to 3
        // leaves every slot and marker unchanged.
        LImagen = Integer.parseInt(LNum_Sel.getText().toString());
        switch (requestCode) {

            case PICK_IMAGE:
                bitmap = imagePicker.getImageFromResult(this, resultCode, data);
                        switch (LImagen) {
                            case 1:
                                IdImagen1.setImageBitmap(bitmap);
                                Lpath1 = "1";
                            break;
                            case 2:
                                IdImagen2.setImageBitmap(bitmap);
                                Lpath2 = "1";
                            break;
                            case 3:
                                IdImagen3.setImageBitmap(bitmap);
                                Lpath3 = "1";
                            break;
                        }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    /**
     * Copies the slot's bitmap into the full-size view and hides the form; an empty slot does
     * nothing.
     */
    public void ShowFoto(final int PImagen) {
        //Imagen a mostrar
        BitmapDrawable drawable = null;

        if (PImagen == 1) {
            IdImagen1.invalidate();
            drawable = (BitmapDrawable) IdImagen1.getDrawable();
        }

        if (PImagen == 2) {
            IdImagen2.invalidate();
            drawable = (BitmapDrawable) IdImagen2.getDrawable();
        }

        if (PImagen == 3) {
            IdImagen3.invalidate();
            drawable = (BitmapDrawable) IdImagen3.getDrawable();
        }

        if (drawable    == null)
        {
            return;
        }else {
            imagePlatillo.setImageBitmap(drawable.getBitmap());
            imagePlatillo.setMaxWidth(0);
            imagePlatillo.setVisibility(View.VISIBLE);

            myScroll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the owner and branch, then sets the next dish number to num_platillo plus 1 from each
     * returned row, with the last row winning. The loop runs at least once, so an empty array
     * still gives dish 1. It also builds the spinner from LComidas, for example "AL" giving
     * Antojitos/Comida Mexicana and Tacos.
     */
    private void ultimoplatillo(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseBody) {

                try {
                    JSONArray response = new JSONArray(responseBody);
                    JSONObject jsonObject = null;

                    LTipo_Comida = LComidas;
                    int LUlt = 0;
                    for (int i = 0; i < Math.max(response.length(), 1); i++) {  // sin platillos aun: el primero es el 1
                        try {
                            jsonObject = response.optJSONObject(i);

                            // optJSONObject returns null past the end, so for an empty array index
                            // 0 yields 0 here, and the increment below gives dish 1.
                            LUlt = jsonObject == null ? 0 : Integer.parseInt(jsonObject.getString("num_platillo"));
                            LUlt = LUlt + 1;
                            LNum_Platillos.setText(Integer.toString(LUlt));
                            LTipo_Comida = LComidas;
                            LTipo_C = new ArrayList<>();
                            for (int b = 0; b < LTipo_Comida.length(); b++) {
                                // A letter outside 'A'..'N' falls outside the 14-entry list; this
                                // error is not a JSONException, so the catch below does not handle
                                // it.
                                LTipo_C.add(Tipo_Comida.get(LTipo_Comida.charAt(b) - 65));
                            }
                            ArrayAdapter<String> adapter_Tipos = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnercomidas, LTipo_C);
                            LTipo.setAdapter(adapter_Tipos);

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // From the fifth dish onward, opening the new-dish screen shows an ad.
                    if (LUlt >= 5) {
                        MiAnuncio = new MyAds(getBaseContext(), getString(R.string.Var_System), getString(R.string.admob_id), 1);

                        MiAnuncio.Show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "No encontro informacion para este asociado", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            // The body repeats id and num_suc from the query string and adds the database name,
            // user and password received in the extras.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("id", Integer.toString(LProp));
                parametros.put("num_suc", Integer.toString(LNumSuc));

                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);

                return parametros;

            }
        };

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    /**
     * Fills the form from each returned row, the last row winning if several come back. It also
     * replaces LTipo_Comida with the server's letters, which InsertarPlatillo later indexes.
     */
    private void buscarplatillo(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseBody) {

                try {
                    JSONArray response = new JSONArray(responseBody);
                    JSONObject jsonObject = null;

                    for (int i = 0; i < response.length(); i++) {
                        try {
                            jsonObject = response.getJSONObject(i);

                            LNombrePlatillo.setText(jsonObject.getString("nombre"));
                            LDescripcion.setText(jsonObject.getString("descripcion"));
                            LPrecio.setText(jsonObject.getString("precio"));

                            String LCom = jsonObject.getString("tipo");

                            LTipo_Comida = jsonObject.getString("comidas");
                            // activo "1" leaves the box unchecked and any other number checks it,
                            // so a checked box means the dish is hidden; InsertarPlatillo sends
                            // the inverse back.
                            int Lact = Integer.parseInt(jsonObject.getString("activo"));

                            if (Lact == 1)
                            {
                                idOcultar.setChecked(false);
                            }else{
                                idOcultar.setChecked(true);
                            }

                            // The spinner is built in the same order as the letters, so the
                            // letter's index is the spinner position: comidas "ACL" with tipo "C"
                            // gives position 1, Comida China/Japonesa.
                            int LPos = LTipo_Comida.indexOf(LCom);
                            LTipo_C = new ArrayList<>();
                            for (int b =0; b < LTipo_Comida.length();b++)
                            {
                                LTipo_C.add(Tipo_Comida.get(LTipo_Comida.charAt(b)-65));
                            }
                            ArrayAdapter<String> adapter_Tipos = new ArrayAdapter<>(getApplicationContext(), R.layout.spinnercomidas, LTipo_C);
                            LTipo.setAdapter(adapter_Tipos);
                            LTipo.setSelection(LPos);


                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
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
                parametros.put("id", Integer.toString(LProp));
                parametros.put("num_suc", Integer.toString(LNumSuc));
                parametros.put("num_platillo", Integer.toString(LNumPla));
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);

                return parametros;

            }
        };

        //En la siguiente linea Nos permite ejecutar la peticion
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Each returned row is placed by num_foto: 1, 2 and 3 fill the three slots, and any other
     * number falls through the switch without effect. Loaded photos do not set the Lpath markers.
     */
    private void cargarImagenes(String URL)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseBody) {
                try {
                    JSONArray response = new JSONArray(responseBody);
                    JSONObject jsonObject = null;
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            jsonObject = response.getJSONObject(i);
                            logotipo Nuevo = new logotipo();
                            Nuevo.setNumero(jsonObject.getString("num_foto"));
                            Nuevo.setData(jsonObject.getString("foto"));

                            switch(Integer.parseInt(Nuevo.getNumero()) - 1) {  // lugar segun el numero de foto
                                case 0:
                                    IdImagen1.setImageBitmap(Nuevo.getLogo());
                                    // Clearing the background removes the empty-slot backdrop once
                                    // a real photo is shown.
                                    IdImagen1.setBackgroundResource(0);
                                    break;
                                case 1:
                                    IdImagen2.setImageBitmap(Nuevo.getLogo());
                                    IdImagen2.setBackgroundResource(0);
                                    break;
                                case 2:
                                    IdImagen3.setImageBitmap(Nuevo.getLogo());
                                    IdImagen3.setBackgroundResource(0);
                                    break;
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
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
                parametros.put("id", Integer.toString(LProp));
                parametros.put("num_suc", Integer.toString(LNumSuc));
                parametros.put("num_platillo", Integer.toString(LNumPla));
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);

                return parametros;

            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * One POST for both create and update; only the endpoint differs. The dish number is taken
     * from the on-screen label, which holds the next number in new mode or LNumPla in edit mode.
     */
    private void InsertarPlatillo(String URL) {
        //Solicitando Peticion
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(), "Operacion exitosa", Toast.LENGTH_SHORT).show();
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
                parametros.put("id", Integer.toString(LProp));
                parametros.put("num_suc", Integer.toString(LNumSuc));
                int sel_in=LTipo.getSelectedItemPosition();
                // The type is the single letter at the spinner position: letters "ACL" with
                // position 2 send "L".
                parametros.put("tipo", LTipo_Comida.substring(sel_in,sel_in+1));

                parametros.put("num_platillo", LNum_Platillos.getText().toString());
                parametros.put("nombre", LNombrePlatillo.getText().toString());
                parametros.put("descripcion", LDescripcion.getText().toString());
                parametros.put("precio", LPrecio.getText().toString());

                if (idOcultar.isChecked())
                    parametros.put("activo", "0");
                else
                    parametros.put("activo", "1");

                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);

                return parametros;
            }
        };
        //En la siguiente linea Nos permite ejecutar la peticion
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * JPEG at quality 50 keeps the upload small. Base64.DEFAULT wraps output into lines, so the
     * server receives line breaks inside the text.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * The shared fields are copied into finals first because Inserta_FotoPla overwrites them for
     * the next slot before Volley calls getParams for this request.
     */
    private void InsImagen(String URL) {
        final int num_foto = LNumFoto;
        final String foto = imgstring;
        //Solicitando Peticion
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(), "Operacion exitosa", Toast.LENGTH_SHORT).show();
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
                parametros.put("id", Integer.toString(LProp));
                parametros.put("num_suc", Integer.toString(LNumSuc));

                parametros.put("num_platillo", LNum_Platillos.getText().toString());

                parametros.put("num_foto", Integer.toString(num_foto));
                // The image text goes under the key "Lpath3" for every slot; num_foto is what
                // tells the server which slot it is.
                parametros.put("Lpath3", foto);
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser",GUsuario);
                parametros.put("dbpass",GPasswordbd);

                return parametros;
            }
        };

        //En la siguiente linea Nos permite ejecutar la peticion
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    void kill_activity()
    {
        finish();
    }

    /**
     * A BitmapDrawable with a bitmap returns that bitmap itself, without copying. Any other
     * drawable is drawn into a new ARGB_8888 bitmap of its intrinsic size, and a drawable
     * reporting no size (zero or negative) gets 1x1.
     */
    public static Bitmap drawableToBitmap (Drawable in)
    {
        if (in instanceof BitmapDrawable && ((BitmapDrawable) in).getBitmap() !=null) {
            return ((BitmapDrawable) in).getBitmap();
        }

        Bitmap bitmap;
        if (in.getIntrinsicWidth() <= 0 || in.getIntrinsicHeight() <= 0)
        {
            bitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
        }else{
            bitmap = Bitmap.createBitmap(in.getIntrinsicWidth(),in.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas or the drawable draws at its old bounds; this call changes
        // the drawable's own bounds as a side effect.
        in.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        in.draw(canvas);
        return bitmap;
    }
}
