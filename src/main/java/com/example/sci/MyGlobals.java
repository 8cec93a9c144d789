/*
 * Plain holder for an owner id, a branch number, a user name and a password, each kept in a
 * private field with a matching setter and getter.
 */
package com.example.sci;

public class MyGlobals {
    private int Gnum_suc;
    private String Gusuario;
    private String GPassword;
    private int Gid_prop;

    public void setGid(int id_prop) {
        Gid_prop = id_prop;
    }

    // Modifica el valor de la variable global
    public void setGnum_suc(String num_suc) {
        // Parses the text as a decimal integer. Non-numeric or empty input throws
        // NumberFormatException and leaves the old value.
        Gnum_suc = Integer.parseInt(num_suc);
    }

    public void setGusuario(String usuario) {
        Gusuario = usuario;
    }

    public void setGPassword(String password) {
        GPassword = password;
    }
    // Devuelve el valor de la variable global
    public int getGid() {
        return Gid_prop;
    }

    public int getGnum_suc() {
        return Gnum_suc;
    }

    public String getGusuario() {
        return Gusuario;
    }
    public String getGPassword() {
        return GPassword;
    }

}
