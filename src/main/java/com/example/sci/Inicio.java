/*
 * Start screen where a customer ticks food types and an open-now filter before searching dishes,
 * or goes to the associate login. Each type checkbox is built from category names at startup, and
 * its position in the list decides the letter it sends, so CargarTipos and Letras must keep the
 * same order. Every screen opened from here gets the server address, database credentials and city
 * from resources through Parametros.
 */
package com.example.sci;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class Inicio extends AppCompatActivity {
    LinearLayout idTipos;
    CheckBox checkAbiertos;
    Button btnBuscar, btnSocios;
    List<CheckBox> Tipos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        getSupportActionBar().hide();
        idTipos = findViewById(R.id.idTipos);
        checkAbiertos = findViewById(R.id.checkAbiertos);
        btnBuscar = findViewById(R.id.btnBuscar);
        btnSocios = findViewById(R.id.btnSocios);
        Tipos = CargarTipos(this, idTipos);

        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Parametros(ConsultaPlatillos.class);
                intent.putExtra("CityName", getString(R.string.CityName));
                intent.putExtra("Tipos", Letras(Tipos));
                intent.putExtra("Abiertos", checkAbiertos.isChecked());
                startActivity(intent);
            }
        });

        btnSocios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Parametros(LoginSocios.class));
            }
        });

        //Ir directo al acceso de asociados
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.Var_System), Context.MODE_PRIVATE);
        // When Saltar_Menu is saved as true, the login screen opens at once after the listeners
        // are set. This screen stays underneath and shows again when the user goes back.
        if (sharedPref.getBoolean("Saltar_Menu", false)) {
            startActivity(Parametros(LoginSocios.class));
        }
    }

    Intent Parametros(Class<?> Pantalla) {
        Intent intent = new Intent(this, Pantalla);
        intent.putExtra("DirIP", getString(R.string.DirIP));
        intent.putExtra("dbname", getString(R.string.dbname));
        intent.putExtra("dbuser", getString(R.string.dbuser));
        intent.putExtra("dbpass", getString(R.string.dbpass));
        intent.putExtra("GCity", getResources().getInteger(R.integer.GCity));
        return intent;
    }

    // Una casilla por tipo de comida, en el orden de las letras A, B, C...
    static List<CheckBox> CargarTipos(Context ctx, LinearLayout Contenedor) {
        List<CheckBox> Casillas = new ArrayList<>();
        for (String Nombre : new Datos_Categorias().Consulta("ABCDEFGHIJKLMN")) {
            CheckBox Casilla = new CheckBox(ctx);
            Casilla.setText(Nombre);
            Contenedor.addView(Casilla);
            Casillas.add(Casilla);
        }
        return Casillas;
    }

    /**
     * Builds the type code from the checked positions: box i maps to the letter 'A' + i. With
     * boxes 0 and 2 checked the result is "AC", and with none checked it is the empty string.
     */
    static String Letras(List<CheckBox> Casillas) {
        String Letras = "";
        for (int i = 0; i < Casillas.size(); i++) {
            if (Casillas.get(i).isChecked()) {
                Letras += (char) ('A' + i);
            }
        }
        return Letras;
    }
}
