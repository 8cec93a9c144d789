/*
 * Shows a grid of dishes where each row's label joins a zero-padded number and a title above a
 * bitmap, all read by position from three parallel lists the caller supplies. Tapping a row reads
 * the number back from the first three characters of its own label and stores it in Ret_Num, which
 * getNumPla returns to whoever holds the adapter. The two integers given at construction are only
 * handed back through getters. ActPlatillos opens AltaPlatillos with three numbers as extras.
 */
package com.example.sci;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    /**
     * The three lists are parallel by index, and only titles sets the row count, so images and
     * numero need at least as many entries or get() throws IndexOutOfBoundsException while
     * binding.
     */
    List<String> titles;
    List<Bitmap> images;
    List<Integer> numero;
    LayoutInflater inflater;
    int Lprop;
    int LNumSuc;
    /**
     * Holds the number from the last tapped row; it stays 0, the int default, until the first tap.
     */
    int Ret_Num;
    private Context ctx;

    public Adapter(Context ctx,List<String> titles, List <Bitmap> images, List <Integer> numero,int LProp,
                   int LNumSuc){
        this.titles = titles;
        this.images = images;
        this.numero = numero;
        Lprop = LProp;
        this.LNumSuc = LNumSuc;
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_grid_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The "000" pattern pads to at least three digits, so 7 with title "Sopa" becomes
        // "007.-Sopa"; the click handler depends on this width when it cuts the first three
        // characters.
        DecimalFormat formato1 = new DecimalFormat("000");
        holder.title.setText(formato1.format(numero.get(position))+".-"+titles.get(position));
        holder.gridIcon.setImageBitmap((images.get(position)));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }


    public  int Num_Prop ()
    {
        return Lprop;
    }

    public  int Num_Suc ()
    {
        return LNumSuc;
    }

    public  void setNumPla (int PNum)
    {
        Ret_Num = PNum;
    }

    public  int getNumPla ()
    {
        return Ret_Num;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView gridIcon;

        public ViewHolder (@NonNull View itemView){
            super(itemView);
            title = itemView.findViewById(R.id.textView2);
            gridIcon = itemView.findViewById(R.id.imageView2);

            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int PNumPla;
                    String ValorString = title.getText().toString();

                    // the title starts with the three-digit dish number
                    PNumPla = Integer.parseInt(ValorString.substring(0,3));

                    // The tap only records the number and starts nothing, so the code holding the
                    // adapter must read it back through getNumPla.
                    setNumPla(PNumPla);
                }
            });
        }

    }

    public void ActPlatillos (int PProp,int PNumSuc,int PNum_Pla)
    {
        // Starts AltaPlatillos from the adapter's context, passing the three ints under the keys
        // PProp, PNumSuc and PNumPla, with no launch options.
        Intent HA = new Intent (ctx,AltaPlatillos.class);
        HA.putExtra("PProp",PProp);
        HA.putExtra("PNumSuc",PNumSuc);
        HA.putExtra("PNumPla",PNum_Pla);
        ContextCompat.startActivity(ctx, HA, null);
    }

}
