/*
 * Holds one branch record received from a server, where almost every value arrives Base64-encoded:
 * each setter decodes its string and, for numeric fields, parses the decoded text, while the
 * getters return the stored result. The day-range and hour setters also take a flag, so values
 * that are already plain can be stored as they are. setLat_Lon decodes the branch position and at
 * once calls distance with the caller's coordinates, so distancia is only meaningful after that
 * call. setLogotipo keeps the raw string in data and decodes it into a Bitmap.
 */
package com.example.sci;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Datos_Suc {

    String nombre;
    String direccion;
    String telefono;
    String telefono2;
    String telefono3;
    String comidas;
    String horain;
    String horafin;
    String colonia;
    String cod_postal;
    /**
     * Stays null until setLogotipo decodes image bytes successfully; BitmapFactory also returns
     * null for bytes that are not a recognizable image.
     */
    Bitmap Logotipo;
    int id;
    int num_suc;
    int ini;
    int fin;
    int pagotarjeta;
    int servdom;
    int costo;
    int costokm;
    /**
     * distancia is in kilometres, because distance multiplies the central angle by a radius of
     * 6371.01 km; it stays 0 until setLat_Lon or distance runs.
     */
    double pos_lat,pos_lon,distancia;
    double calificacion;
    int ciudad;
    int num_opiniones;
    /**
     * Raw Base64 logo string exactly as passed to setLogotipo, kept even when decoding it into
     * Logotipo fails.
     */
    protected String data;

    String getNombre() {
        return nombre;
    }
    String getDireccion() {
        return direccion;
    }
    String getTelefono() {
        return telefono;
    }
    String getTelefono2() {
        return telefono2;
    }
    String getTelefono3() {
        return telefono3;
    }
    String getComidas() {
        return comidas;
    }
    String getHorain() {
        return horain;
    }
    String getHorafin() {
        return horafin;
    }
    String getColonia() {
        return colonia;
    }
    String getCod_postal() {
        return cod_postal;
    }
    Bitmap getLogotipo() {
        return Logotipo;
    }
    int getId() {
        return id;
    }
    int getNum_suc() {
        return num_suc;
    }
    int getIni(){
        return ini;
    }
    int getFin(){
        return fin;
    }
    int getPagotarjeta(){
        return pagotarjeta;
    }
    int getServdom(){
        return servdom;
    }
    int getCosto(){
        return costo;
    }
    int getCostokm(){
        return costokm;
    }
    int getCiudad() {
        return ciudad;
    }
    int getNum_opiniones() {
        return num_opiniones;
    }
    double getCalificacion() {
        return calificacion;
    }
    double getDistancia(){
        return distancia;
    }


    public void setColonia(String colonia) {
        // Same pattern as the other plain-text setters: Base64.decode throws
        // IllegalArgumentException on malformed input, nothing here catches it, and the decoded
        // bytes become text in the platform default charset.
        byte[] temp = Base64.decode(colonia, Base64.DEFAULT);
        this.colonia = new String(temp);
    }

    public void setCod_postal(String cod_postal) {
        byte[] temp = Base64.decode(cod_postal, Base64.DEFAULT);
        this.cod_postal = new String(temp);
    }
    public void setLat_Lon(String pos_lat,String pos_lon, double latitude,double longitude) {
        byte[] temp = Base64.decode(pos_lat, Base64.DEFAULT);
        // Double.parseDouble throws NumberFormatException if the decoded text is not a number, and
        // the method then ends before distance is computed.
        this.pos_lat = Double.parseDouble( new String(temp));
        byte[] temp1 = Base64.decode(pos_lon, Base64.DEFAULT);
        this.pos_lon = Double.parseDouble( new String(temp1));
        // The caller's position is the second point, so distancia is the distance from (latitude,
        // longitude) to this branch.
        this.distance(this.pos_lat,this.pos_lon,latitude,longitude);
    }

    public void setId(String id) {
        byte[] temp = Base64.decode(id, Base64.DEFAULT);
        // Integer.parseInt throws NumberFormatException when the decoded text is not a whole
        // number, for example when it is empty or has surrounding spaces; every integer setter
        // here behaves the same way.
        this.id = Integer.parseInt(new String(temp));
    }

    public void setNum_suc(String num_suc) {
        byte[] temp = Base64.decode(num_suc, Base64.DEFAULT);
        this.num_suc = Integer.parseInt(new String(temp));
    }

    /**
     * B64 is a boxed Boolean, so passing null makes the if unbox it and throw
     * NullPointerException; false parses ini directly as a decimal integer.
     */
    public void setIni(String ini, Boolean B64) {
        if (B64) {
            byte[] temp = Base64.decode(ini, Base64.DEFAULT);
            this.ini = Integer.parseInt(new String(temp));
        }
        else{
            this.ini = Integer.parseInt(ini);
        }
    }

    public void setFin(String fin, Boolean B64) {
        if (B64) {
            byte[] temp = Base64.decode(fin, Base64.DEFAULT);
            this.fin = Integer.parseInt(new String(temp));
        }else
        {
            this.fin = Integer.parseInt(fin) ;
        }
    }

    public void setPagotarjeta(String pagotarjeta) {
        byte[] temp = Base64.decode(pagotarjeta, Base64.DEFAULT);
        this.pagotarjeta = Integer.parseInt(new String(temp));
    }

    public void setServdom(String servdom) {
        byte[] temp = Base64.decode(servdom, Base64.DEFAULT);
        this.servdom = Integer.parseInt(new String(temp));
    }

    public void setCosto(String costo) {
        byte[] temp = Base64.decode(costo, Base64.DEFAULT);
        this.costo = Integer.parseInt(new String(temp));
    }

    public void setCostokm(String costokm) {
        byte[] temp = Base64.decode(costokm, Base64.DEFAULT);
        this.costokm = Integer.parseInt(new String(temp));
    }
    
    public void setCiudad(String ciudad) {
        byte[] temp = Base64.decode(ciudad, Base64.DEFAULT);
        this.ciudad = Integer.parseInt(new String(temp));
    }

    public void setNum_opiniones(String num_opiniones) {
        byte[] temp = Base64.decode(num_opiniones, Base64.DEFAULT);
        this.num_opiniones = Integer.parseInt(new String(temp));
    }
    public void setNombre(String nombre) {
        byte[] temp = Base64.decode(nombre, Base64.DEFAULT);
        this.nombre = new String(temp);
    }

    public void setDireccion(String direccion) {
        byte[] temp = Base64.decode(direccion, Base64.DEFAULT);
        this.direccion = new String(temp);
    }

    public void setTelefono(String telefono) {
        byte[] temp = Base64.decode(telefono, Base64.DEFAULT);
        this.telefono = new String(temp);
    }
    public void setTelefono2(String telefono2) {
        byte[] temp = Base64.decode(telefono2, Base64.DEFAULT);
        this.telefono2 = new String(temp);
    }
    public void setTelefono3(String telefono3) {
        byte[] temp = Base64.decode(telefono3, Base64.DEFAULT);
        this.telefono3 = new String(temp);
    }
    public void setComidas(String comidas) {
        byte[] temp = Base64.decode(comidas, Base64.DEFAULT);
        this.comidas = new String(temp);
    }
    public void setHorain(String horain, Boolean B64) {
        // With B64 false the text is stored unchanged, so the caller decides whether horain is
        // encoded.
        if (B64) {
            byte[] temp = Base64.decode(horain, Base64.DEFAULT);
            this.horain = new String(temp);
        } else {
            this.horain = horain;
        }
    }

    public void setHorafin(String horafin, Boolean B64) {
        if (B64) {
            byte[] temp = Base64.decode(horafin, Base64.DEFAULT);
            this.horafin = new String(temp);
        } else {
            this.horafin = horafin;
        }
    }
    public void setLogotipo(String data) {
        this.data = data;
        try {
            byte[] byteData = Base64.decode(data, Base64.DEFAULT);
            // Any exception from decoding is only printed, leaving Logotipo at its previous value
            // while data already holds the new string.
            Logotipo = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Computes great-circle distance with the spherical law of cosines. Example: two points on the
     * equator one degree of longitude apart give cos(1°) inside acos, an angle of about 0.017453
     * rad, and times 6371.01 that is roughly 111.2 km.
     */
    public void distance(double lat1, double lon1, double lat2,
                                 double lon2) {

        double lat11 = Math.toRadians(lat1);
        double lon11 = Math.toRadians(lon1);
        double lat21 = Math.toRadians(lat2);
        double lon21 = Math.toRadians(lon2);
        double earthRadius = 6371.01;
        // Math.min caps the acos argument at 1, because rounding for identical or very close
        // points can push it slightly above 1, which would make acos return NaN instead of 0.
        this.distancia=(Math.acos(Math.min(1, Math.sin(lat11) * Math.sin(lat21) + Math.cos(lat11) * Math.cos(lat21)* Math.cos(lon11-lon21))) * earthRadius);
    }

    public void setCalificacion(String calificacion) {
        byte[] temp1 = Base64.decode(calificacion, Base64.DEFAULT);
        this.calificacion = Double.parseDouble( new String(temp1));
    }

}
