/*
 * Shows a title and bitmap for each CreateList entry and handles single selection itself. The
 * click listener, set once per ViewHolder, repaints backgrounds and records the tapped title,
 * which getEleccion reports to the caller.
 */
package com.example.sci;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Fotos de la galeria; recuerda el numero (titulo) de la ultima foto tocada, -1 si ninguna.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private ArrayList<CreateList> galleryList;
    private LayoutInflater inflater;
    private int Eleccion = -1;
    /**
     * The row view last painted yellow, kept so the next tap can clear it.
     */
    private View Seleccionada;

    public MyAdapter(Context context, ArrayList<CreateList> galleryList) {
        this.galleryList = galleryList;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.celda_galeria, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(galleryList.get(position).getImage_title());
        holder.img.setImageBitmap(galleryList.get(position).getImage_ID());
    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }

    public int getEleccion() {
        return Eleccion;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.idTituloGal);
            img = itemView.findViewById(R.id.idImagenGal);
            // The listener reads title at tap time, so it reports whatever entry is bound to this
            // holder at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap finds no earlier view to clear.
                    if (Seleccionada != null) {
                        Seleccionada.setBackgroundColor(Color.TRANSPARENT);
                    }
                    v.setBackgroundColor(Color.YELLOW);
                    Seleccionada = v;
                    // Titles must be integer text: "7" gives Eleccion 7, while non-numeric text
                    // makes parseInt throw NumberFormatException after the row is already
                    // highlighted.
                    Eleccion = Integer.parseInt(title.getText().toString());
                }
            });
        }
    }
}
