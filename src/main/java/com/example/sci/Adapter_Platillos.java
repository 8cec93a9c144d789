/*
 * Lists dishes from Datos_Pla records, each row showing the record's name and bitmap. A tap looks
 * up the record at the row's current adapter position and passes its id, branch number and dish
 * number to Consultar_Pla, which opens Calif_Platillo. The four strings given at construction, an
 * address, a database name, a user and a password, are stored only so they can be forwarded as
 * intent extras along with those three numbers.
 */
package com.example.sci;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class Adapter_Platillos extends RecyclerView.Adapter<Adapter_Platillos.ViewHolder> {
    List<Datos_Pla> titles;
    LayoutInflater inflater;
    int Ret_Num;
    private Context ctx;
    /**
     * Kept as given and copied into every Consultar_Pla intent under the keys DirIP, dbname,
     * dbuser and dbpass.
     */
    String DireccionInternet,GNombrebd,GUsuario,GPasswordbd;

    public Adapter_Platillos(Context ctx,List<Datos_Pla> titles, String DireccionInternet,String GNombrebd,
                             String GUsuario,String GPasswordbd) {

        this.titles = titles;
        this.ctx = ctx;
        this.DireccionInternet = DireccionInternet;
        this.GNombrebd = GNombrebd;
        this.GUsuario = GUsuario;
        this.GPasswordbd = GPasswordbd;
        this.inflater = LayoutInflater.from(ctx);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_platillo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding uses the getters getNombre and getLogotipo, while the click handler reads the
        // fields id, num_suc and num_platillo directly from the same record.
        holder.idDescPla.setText(titles.get(position).getNombre());
        holder.idLogoPla.setImageBitmap(titles.get(position).getLogotipo());
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so items the caller adds or removes appear only once the
        // adapter is notified of the change.
        return titles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView idLogoPla;
        TextView idDescPla;

        public ViewHolder (@NonNull View itemView){
            super(itemView);
            idLogoPla = itemView.findViewById(R.id.idLogoPla);
            idDescPla = itemView.findViewById(R.id.idDescPla);

            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int Pnum;
                    // The position is read at tap time so it follows moves in the list. It is -1
                    // (NO_POSITION) while the row is being removed: that tap is ignored.
                    Pnum = getAdapterPosition();
                    if (Pnum == RecyclerView.NO_POSITION) return;
                    // All three values come from one record and go in the order owner id, branch
                    // number, dish number.
                    Consultar_Pla(titles.get(Pnum).id,titles.get(Pnum).num_suc,titles.get(Pnum).num_platillo);
                }
            });
        }

    }
    /**
     * The parameters map to the keys id, num_suc and num_platillo as ints, so the receiving screen
     * must read them under exactly these names and types.
     */
    public void Consultar_Pla (int PProp ,int PNumSuc, int PNum_pla)
    {
        Intent PP = new Intent (ctx,Calif_Platillo.class);
        PP.putExtra("DirIP",DireccionInternet);
        PP.putExtra("id",PProp);
        PP.putExtra("num_suc",PNumSuc);
        PP.putExtra("num_platillo",PNum_pla);
        PP.putExtra("dbname",GNombrebd);
        PP.putExtra("dbuser",GUsuario);
        PP.putExtra("dbpass",GPasswordbd);

        PP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// iniciar activity desde activity no contexto

        // Null options mean the activity starts with the default transition.
        ContextCompat.startActivity(ctx,PP,null);
    }

}
