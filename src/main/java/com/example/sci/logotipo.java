/*
 * Holds a name, a number and a logo image, each received as Base64 text. The setters decode on
 * assignment, so the getters return the decoded strings or the bitmap.
 */
package com.example.sci;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class logotipo {
    protected String nombre;
    protected String numero;
    protected String data;
    protected Bitmap imagen;

    public String getNombre() {
        return nombre;
    }

    public String getNumero() {
        return numero;
    }

    public void setName(String name){
        byte[] temp=Base64.decode(name,Base64.DEFAULT);
        // The decoded bytes become a String in the platform default charset.
        nombre=new String(temp);
    }

    public void setNumero(String numero){
        byte[] temp=Base64.decode(numero,Base64.DEFAULT);
        this.numero=new String(temp);
    }

    /**
     * The raw Base64 text is kept in data. If decoding throws, the exception is caught and printed
     * and imagen keeps its previous value; bytes that are not an image leave it null.
     */
    public void setData(String data){
        this.data=data;
        try {
            byte[] byteData = Base64.decode(data, Base64.DEFAULT);
            imagen = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public Bitmap getLogo(){
        return imagen;
    }
}
