package com.example.sci;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Datos_Categorias {
    private List<String> TiposComida = Arrays.asList("Antojitos/Comida Mexicana","Barbacoa","Comida China/Japonesa","Comida Vegana/Dieta","Gorditas","Hamburguesas/Hot dogs","Menudo","Pasteles/Postres/Snacks","Pescaderia","Pizza","Pollo","Tacos","Tamales","Tortas/Lonches");

    // Cada letra (A, B, C...) corresponde a un tipo de comida de la lista
    List<String> Consulta(String Tipo){
        List<String> LTipo_C=new ArrayList<>();
        for(int j=0;j<Tipo.length();j++){
            LTipo_C.add(TiposComida.get(Tipo.charAt(j)-65));
        }
        return LTipo_C;
    }
}
