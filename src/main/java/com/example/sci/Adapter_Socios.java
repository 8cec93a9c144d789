/*
 * Shows a list of Datos_Suc branch records as cards in a RecyclerView, turning each record into
 * readable text for phones, food types, closing hour, card payment, distance and a half-star
 * rating. Tapping a card opens a popup whose opening schedule, and for service type 5 a delivery
 * price table, are filled in later by Volley POST requests. Those requests carry the server
 * address and database name, user and password given to the constructor. The card's two buttons
 * start the Menu and comollegar activities with the same values as extras. Show_Horarios must set
 * PProp and PNum_suc before each fetch, because the fetches copy those fields when they start.
 */
package com.example.sci;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each adapter instance works against one server address and one set of database values, all fixed
 * at construction.
 */
public class Adapter_Socios extends RecyclerView.Adapter<Adapter_Socios.ViewHolder> {

    /**
     * The list is held by reference, and every row and click handler reads it by position.
     */
    List<Datos_Suc> titles;
    private Context ctx;
    LayoutInflater inflater;
    String DireccionInternet;
    String GNombrebd,GUsuario,GPasswordbd;
    /**
     * Zero means location is available, so the distance is shown and the directions button works.
     * Any other value hides the distance and disables btnComo.
     */
    int GSinGPS;
    /**
     * Written only by setNumPla and returned by getNumPla.
     */
    int Ret_Num;
    /**
     * Replaced on each tap with the views of the newest popup.
     */
    TextView idpopHorarios,idpopServ;
    RequestQueue requestQueue;
    /**
     * Indexed by the day numbers "ini" and "fin" from the schedule response, from 0 (Domingo) to 6
     * (Sabado). Every name is padded to nine characters so the popup columns line up.
     */
    String[] Ldias={"Domingo  ","Lunes    ","Martes   ","Miercoles","Jueves   ","Viernes  ","Sabado   " };
    /**
     * Set by Show_Horarios and copied by each fetch into the values it sends.
     */
    int PProp,PNum_suc;

    public Adapter_Socios(Context ctx, List<Datos_Suc> titles,String DirInt,String GNombrebd,String GUsuario,String GPasswordbd,int GSinGPS){
        this.titles = titles;
        this.ctx = ctx;
        DireccionInternet = DirInt;
        this.GNombrebd=GNombrebd;
        this.GUsuario=GUsuario;
        this.GPasswordbd=GPasswordbd;
        this.GSinGPS=GSinGPS;
        // One inflater is created from ctx and reused for every row.
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.grid_asociado,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Adapter_Socios.ViewHolder holder, int position) {

        // Pads the hour to two digits, so 9 becomes "09".
        DecimalFormat numFormat = new DecimalFormat("00");

        holder.idgrNombre.setText(titles.get(position).getNombre());
        holder.idgrLogo.setImageBitmap(titles.get(position).getLogotipo());
        holder.idgrDireccion.setText("Calle: "+titles.get(position).getDireccion());
        holder.idgrColonia.setText("Colonia : "+titles.get(position).getColonia()+" Cod. Postal : "+titles.get(position).getCod_postal());

        // Empty numbers are skipped and the rest are joined with commas. With tel1 "", tel2 "111"
        // and tel3 "222", the result is "111, 222".
        String telefonos = "";
        String tel1 = titles.get(position).getTelefono();
        String tel2 = titles.get(position).getTelefono2();
        String tel3 = titles.get(position).getTelefono3();

        if (tel1.length()>0){
            telefonos=tel1;
        }

        if (tel2.length()>0){
            if (telefonos.length()>0){
                telefonos+=", "+tel2;
            }else{
                telefonos=tel2;
            }
        }

        if (tel3.length()>0){
            if (telefonos.length()>0){
                telefonos+=", "+tel3;
            }else{
                telefonos=tel3;
            }
        }

        holder.idgrTelefonos.setText("Telefonos: "+telefonos);
        // Turns the record's letter code into food type names through Tipos_Comidas.
        holder.idgrComidas.setText("Contamos con: "+Tipos_Comidas(titles.get(position).getComidas()));

        // A value shorter than ten characters is read as a time starting with "HH:MM". Anything
        // longer shows a prompt to tap for the full schedule.
        String Thora = titles.get(position).getHorafin();

        if (Thora.length()<10) {

            // For "21:30:00" the hour is 21, which becomes 9, and the text is "09:30PM". Hour 12
            // stays 12 with PM, and hour 0 stays "00" with AM.
            int LHora = Integer.parseInt(Thora.substring(0, 2));
            String temp;

            if (LHora >= 12) {
                if (LHora != 12) {
                    LHora -= 12;
                }
                temp = numFormat.format(LHora) + Thora.substring(2, 5) + "PM";
            } else {
                temp = numFormat.format(LHora) + Thora.substring(2, 5) + "AM";
            }

            holder.idgrhasta.setText("Abierto hasta la(s) : " + temp);
        }else{
            holder.idgrhasta.setText("Presione encima para ver los horarios");
        }

        // Rows are recycled, so both branches set the height. Collapsing to 1 pixel fixes both
        // minimum and maximum height, and the other branch resets them so a reused row can grow
        // again.
        if (titles.get(position).getPagotarjeta()==1){
            holder.idgrTarjeta.setText("Aceptamos tarjetas de credito o debito");
            holder.idgrTarjeta.setMinHeight(0);
            holder.idgrTarjeta.setMaxHeight(Integer.MAX_VALUE);
        }else{
            holder.idgrTarjeta.setText("");
            holder.idgrTarjeta.setHeight(1);
        }

        // Always shows two decimals and rounds the rest, so 3.456 shows as "3.46" and 0.5 as
        // ".50".
        numFormat = new DecimalFormat("##.00");

        if (GSinGPS == 0) {
            holder.idgrDistancia.setText("Distancia aproximada: "+numFormat.format(titles.get(position).getDistancia())+" KM");

        } else {
            holder.idgrDistancia.setText("Distancia aproximada: UBICACION sin permiso");
        }

        // The rating is shown only from 30 opinions up. Otherwise both views are hidden, so a
        // recycled row never keeps an earlier rating.
        if (titles.get(position).getNum_opiniones()>=30) {
            // Round the rating's fractional part to the nearest half star
            Float calificacion = (float) titles.get(position).getCalificacion();
            // Works in hundredths. For 4.3 the value is 430 and the remainder 30, which becomes
            // 50, giving (400+50)/100 = 4.5. For 4.8 the remainder 80 becomes 100, giving 5.0.
            Float parte_decimal = (calificacion*100) % 100 ;
            calificacion = (calificacion*100) - parte_decimal;

            if (parte_decimal < 25) {
                parte_decimal=0F;
            }
            if (parte_decimal >= 25 && parte_decimal < 75) {
                parte_decimal=50F;
            }
            if (parte_decimal >= 75) {
                parte_decimal=100F;
            }

            calificacion = calificacion+parte_decimal;
            calificacion = calificacion / 100;

            holder.idratingSuc.setRating(calificacion);
            holder.idratingSuc.setVisibility(View.VISIBLE);
            holder.idTxtNumCal.setVisibility(View.VISIBLE);
            holder.idTxtNumCal.setText("Evaluado "+Integer.toString(titles.get(position).getNum_opiniones())+" veces");
        }else{
            holder.idratingSuc.setVisibility(View.GONE);
            holder.idTxtNumCal.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * An inner class, so its listeners can reach titles and the adapter's methods.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView idgrNombre, idgrDireccion, idgrColonia,idgrTelefonos,idgrComidas,idgrhasta,idgrTarjeta,idgrDistancia,idTxtNumCal;
        ImageView idgrLogo;
        Button btnMenu,btnComo;
        RatingBar idratingSuc;

        public ViewHolder(View itemView) {
            super(itemView);
            idgrNombre = itemView.findViewById(R.id.idgrNombre);
            idgrDireccion = itemView.findViewById(R.id.idgrDireccion);
            idgrColonia = itemView.findViewById(R.id.idgrColonia);
            idgrTelefonos = itemView.findViewById(R.id.idgrTelefonos);
            idgrComidas=itemView.findViewById(R.id.idgrComidas);
            idgrLogo = itemView.findViewById(R.id.idgrLogo);
            idgrhasta = itemView.findViewById(R.id.idgrhasta);
            idgrTarjeta = itemView.findViewById(R.id.idgrTarjeta);
            idgrDistancia = itemView.findViewById(R.id.idgrDistancia);
            btnComo = itemView.findViewById(R.id.idgrbtnComo);
            btnMenu = itemView.findViewById(R.id.idgrbtnMenu);
            idratingSuc=itemView.findViewById(R.id.idratingSuc);
            idTxtNumCal=itemView.findViewById(R.id.idTxtNumCal);

            // Set once per holder, which is enough because GSinGPS does not change for the
            // adapter's lifetime.
            if (GSinGPS != 0) {
                btnComo.setEnabled(false);
            }

            // getAdapterPosition is read when the click happens, so the handler uses the row's
            // current position rather than the one it was bound at.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i=getAdapterPosition();
                    // Passes the branch keys and the delivery type and costs that Show_Horarios
                    // needs to build the popup.
                    Show_Horarios(v,titles.get(i).id,titles.get(i).num_suc,titles.get(i).servdom,titles.get(i).getCosto(),titles.get(i).getCostokm());
                }
            });

            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the menu for the branch identified by id and num_suc.
                    Abrir_Menu(titles.get(getAdapterPosition()).id,titles.get(getAdapterPosition()).num_suc);
                }
            });

            btnComo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i=getAdapterPosition();
                    // Passes the coordinates and the address parts to the directions screen.
                    Comollegar(titles.get(i).pos_lat,titles.get(i).pos_lon,titles.get(i).direccion,titles.get(i).colonia,titles.get(i).cod_postal,titles.get(i).ciudad);
                }
            });

        }

    }

    // Each letter of comidas ('A', 'B', ...) selects one food type from the list
    public String Tipos_Comidas(String comidas){
        String resultado = "";
        List<String> tipos = Arrays.asList("Antojitos/Comida Mexicana",  "Barbacoa",  "Comida China/Japonesa",  "Comida Vegana/Dieta",  "Gorditas",  "Hamburguesas/Hot dogs",  "Menudo", "Pasteles/Postres/Snacks",  "Pescaderia",  "Pizza",  "Pollo",  "Tacos",  "Tamales",  "Tortas/Lonches" );

        // An empty code gives "". For "AKL" the offsets from 'A' (65) are 0, 10 and 11, giving
        // "Antojitos/Comida Mexicana, Pollo, Tacos". Only the letters 'A' to 'N' map to the
        // fourteen entries.
        for(int i=0;i<comidas.length();i++) {
            if(i==0){
                resultado = tipos.get(comidas.charAt(i)-65);
            }else{
                resultado += ", " + tipos.get(comidas.charAt(i)-65);
            }
        }

        return resultado;

    }

    public void setNumPla(int PNum){
        Ret_Num = PNum;
    }

    /**
     * Returns the value last stored by setNumPla, or 0 if none was stored.
     */
    public int getNumPla(){

        return Ret_Num;

    }

    public void Abrir_Menu1(int PProp,int PNumSuc,View v){
    }

    /**
     * Starts the Menu screen with the server address, the branch keys and the database values as
     * extras.
     */
    public void Abrir_Menu(int PProp,int PNumSuc){
            Intent intent = new Intent(ctx, Menu.class);
            intent.putExtra("DirIP",DireccionInternet);
            intent.putExtra("id",PProp);
            intent.putExtra("num_suc",PNumSuc);
            intent.putExtra("dbname", GNombrebd);
            intent.putExtra("dbuser",GUsuario);
            intent.putExtra("dbpass",GPasswordbd);
            // Needed because ctx may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(ctx, intent, null);
    }

    /**
     * Starts the comollegar screen with the branch position, its address parts and city, plus the
     * same server and database extras as Abrir_Menu.
     */
    public void Comollegar(double latitud,double longitud,String direccion,String colonia,String cod_postal,int ciudad){
        Intent intent = new Intent(ctx, comollegar.class);
        intent.putExtra("DirIP",DireccionInternet);
        intent.putExtra("latitud",latitud);
        intent.putExtra("longitud",longitud);
        intent.putExtra("direccion",direccion);
        intent.putExtra("colonia",colonia);
        intent.putExtra("cod_postal",cod_postal);
        intent.putExtra("ciudad",ciudad);
        intent.putExtra("dbname", GNombrebd);
        intent.putExtra("dbuser",GUsuario);
        intent.putExtra("dbpass",GPasswordbd);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextCompat.startActivity(ctx, intent, null);
    }

    /**
     * Builds the popup and clears its two texts. It then starts the schedule request, writes the
     * delivery terms and shows the popup at once. Network replies append to the popup's views when
     * they arrive.
     */
    public void Show_Horarios(View v,int PProp,int PNumSuc,int Pservdom,int Pcosto,int Pcostokm){

        LayoutInflater layoutInflater
                = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_window, null);

        idpopHorarios=popupView.findViewById(R.id.idpopHorarios);
        idpopServ=popupView.findViewById(R.id.idpopServ);

        idpopHorarios.setText("");
        idpopServ.setText("");

        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Focusable lets the popup take focus, including key events such as back.
        boolean focusable = true;

        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // Must come before buscarHorario and buscarServ_Dom, which copy these fields when they are
        // called.
        this.PProp=PProp;
        PNum_suc=PNumSuc;
        // The branch keys go both in the query string and in the POST body built by getParams.
        String ir = DireccionInternet+"/ccambio/buscar_hora.php?id="+Integer.toString(PProp)+"&num_suc="+Integer.toString(PNumSuc);
        buscarHorario(ir);


        // The cost lines are appended first, but the switch below can overwrite them.
        if (Pcosto>0){
            idpopServ.setText(idpopServ.getText().toString()+"GRATIS en la compra de $ "+Pcosto+"\n\n");
        }

        if (Pcostokm>0){
            idpopServ.setText(idpopServ.getText().toString()+"El costo por Km es de $ "+Pcostokm+"\n");
        }

        // Values 1 and 2 replace the whole text, dropping any cost lines. Value 5 appends a table
        // header and fetches the rows. Any other value keeps only the cost lines. For example,
        // servdom 2 with costo 200 shows just "Servicio a Domicilio GRATIS".
        switch (Pservdom){
            case 1: idpopServ.setText("Sin servicio a Domicilio\n");
                break;
            case 2: idpopServ.setText("Servicio a Domicilio GRATIS\n");
                break;
            case 5: idpopServ.setText(idpopServ.getText()+"Dependiendo de la distancia en Km\n   De(Km)     A(Km)    Precio\n");
                ir = DireccionInternet+"/ccambio/buscar_serv.php?id="+Integer.toString(PProp)+"&num_suc="+Integer.toString(PNumSuc);
                buscarServ_Dom(ir);
                break;
        }

        // Centers the popup in the window that holds the tapped view.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);


        // Any touch on the popup's content closes it.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });

    }

    private void buscarHorario(String URL) {
        // La respuesta va al popup y a la sucursal de este toque, aunque luego se toque otra
        final TextView idpopHorarios = this.idpopHorarios;
        final int PProp = this.PProp, PNum_suc = this.PNum_suc;

        // Expects a JSON array of objects with ini and fin (day numbers) and horain and horafin
        // (times). Each valid object adds one line to the popup.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON array shows the "no information" toast. A single
                    // bad element shows its error and the loop moves on to the next one.
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Integer pdia = Integer.parseInt(jsonObject.getString("ini"));
                            Integer udia = Integer.parseInt(jsonObject.getString("fin"));
                            String phora = convtiempo(jsonObject.getString("horain"));
                            String uhora = convtiempo(jsonObject.getString("horafin"));

                            // For ini 1, fin 5, horain "09:00:00" and horafin "21:30:00", the line
                            // is Lunes, Viernes, "09:00AM" and "09:30PM", separated by spaces.
                            idpopHorarios.setText(idpopHorarios.getText().toString()+Ldias[pdia].substring(0,9)+" " + Ldias[udia].substring(0,9)+" " + phora+" "+uhora+"\n");

                        } catch (JSONException e) {
                            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (JSONException j){
                    Toast.makeText(ctx, "No encontro informacion para este asociado", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are shown only as a toast, and the popup keeps
                // whatever text it already has.
                Toast.makeText(ctx,error.toString(), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("id", Integer.toString(PProp));
                parametros.put("num_suc", Integer.toString(PNum_suc));
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser", GUsuario);
                parametros.put("dbpass", GPasswordbd);
                return parametros;
            }
        };
        // Created on first use and shared by both fetches.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(ctx);
        requestQueue.add(stringRequest);
    }



    private void buscarServ_Dom(String URL){
        // La respuesta va al popup y a la sucursal de este toque, aunque luego se toque otra
        final TextView idpopServ = this.idpopServ;
        final int PProp = this.PProp, PNum_suc = this.PNum_suc;

        // Expects objects with ini, fin and costo as numeric strings, one row for each distance
        // band.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Rows are collected here and appended in one step after the loop, under the
                    // header written by Show_Horarios.
                    String temp_String = "";

                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Integer pkm = Integer.parseInt(jsonObject.getString("ini"));
                            Integer ukm = Integer.parseInt(jsonObject.getString("fin"));
                            Integer tcosto = Integer.parseInt(jsonObject.getString("costo"));

                            // Right-aligns each number to three characters, so 5 becomes "  5" and
                            // the columns line up under De, A and Precio.
                            String TpKm = String.format("%3s",pkm);
                            String TuKm = String.format("%3s",ukm);
                            String TSelcosto = String.format("%3s",tcosto);

                            temp_String=temp_String + "   " + TpKm + "        " + TuKm + "       " + TSelcosto + "\n";


                        } catch (JSONException e) {
                            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }


                    idpopServ.setText(idpopServ.getText().toString()+temp_String);

                }catch (JSONException j){
                    Toast.makeText(ctx, "No encontro informacion para este asociado", Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ctx,error.toString(), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("id", Integer.toString(PProp));
                parametros.put("num_suc", Integer.toString(PNum_suc));
                parametros.put("nombrebd", GNombrebd);
                parametros.put("dbuser", GUsuario);
                parametros.put("dbpass", GPasswordbd);
                return parametros;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(ctx);
        requestQueue.add(stringRequest);

    }
    /**
     * Expects at least "HH:MM" and returns a 12-hour time with AM or PM. "13:05" gives "01:05PM"
     * and "00:15" gives "00:15AM".
     */
    private String convtiempo(String PTiempo) {
        String temp;

        DecimalFormat numFormat = new DecimalFormat("00");

        int LHora = Integer.parseInt(PTiempo.substring(0, 2));

        if (LHora >= 12) {
            if (LHora != 12) {
                LHora -= 12;
            }
            temp = numFormat.format(LHora) + PTiempo.substring(2, 5) + "PM";
        } else {
            temp = numFormat.format(LHora) + PTiempo.substring(2, 5) + "AM";
        }
        return temp;
    }
}
