package com.example.sci;

public class MyGlobals {
    private int Gnum_suc;
    private String Gusuario;
    private String GPassword;
    private int Gid_prop;

    public void setGid(int name) {
        Gid_prop = name;
    }

    // Modifica el valor de la variable global
    public void setGnum_suc(String name) {
        Gnum_suc = Integer.parseInt(name);
    }

    public void setGusuario(String name) {
        Gusuario = name;
    }

    public void setGPassword(String name) {
        GPassword = name;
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
