/*
 * Holds one dish record. Each setter takes a Base64 string from the service and stores it decoded:
 * numbers through Integer.parseInt, text through new String with the default charset, and images
 * through BitmapFactory. Getters return the decoded values, and fields stay 0 or null until set.
 */
package com.example.sci;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Datos_Pla {
    int id, num_suc,num_platillo,precio;
    String nombre,tipo,descripcion;
    Bitmap Logotipo,foto2,foto3;

    String getNombre(){return nombre;}
    String getTipo(){return tipo;}
    String getDescripcion(){return descripcion;}
    Bitmap getLogotipo(){return Logotipo;}
    Bitmap getFoto2(){return foto2;}
    Bitmap getFoto3(){return foto3;}
    int getId(){return id;}
    int getNum_suc(){return num_suc;}
    int getNum_platillo(){return num_platillo;}
    int getPrecio(){return precio;}

    public  void setId(String id)
    {
        // Base64.decode throws IllegalArgumentException on malformed input, and parseInt throws
        // NumberFormatException unless the decoded text is a plain integer; the text "42",
        // encoded, yields 42. The other numeric setters follow the same rule.
        byte[] temp=Base64.decode(id,Base64.DEFAULT);
        this.id = Integer.parseInt(new String(temp));
    }
    public  void setNum_suc(String num_suc)
    {
        byte[] temp=Base64.decode(num_suc,Base64.DEFAULT);
        this.num_suc = Integer.parseInt(new String(temp));
    }
    public  void setNum_platillo(String num_platillo)
    {
        byte[] temp=Base64.decode(num_platillo,Base64.DEFAULT);
        this.num_platillo = Integer.parseInt(new String(temp));
    }
    public  void setPrecio(String precio)
    {
        byte[] temp=Base64.decode(precio,Base64.DEFAULT);
        this.precio = Integer.parseInt(new String(temp));
    }
    public  void setNombre(String nombre)
    {
        byte[] temp=Base64.decode(nombre,Base64.DEFAULT);
        this.nombre = new String(temp);
    }
    public void setTipo(String tipo) {
        byte[] temp=Base64.decode(tipo,Base64.DEFAULT);
        this.tipo = new String(temp);
    }
    public  void setDescripcion(String descripcion)
    {
        byte[] temp=Base64.decode(descripcion,Base64.DEFAULT);
        this.descripcion  = new String(temp);
    }
    /**
     * Keeps the last raw Base64 string passed to setLogotipo, whichever slot it was for.
     */
    protected String data;
    public void setLogotipo(String data,int foto){
        this.data = data;
        try {
            byte[] byteData = Base64.decode(data, Base64.DEFAULT);
            // foto picks the slot: 1 for Logotipo, 2 and 3 for the extra photos; any other value
            // decodes but stores nothing. Bytes that are not an image make decodeByteArray return
            // null, and decode errors are caught and printed, leaving the slot unchanged.
            if(foto==1) {
                Logotipo = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
            }
            if(foto==2)
            {
                foto2=BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
            }
            if(foto==3){
                foto3=BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
