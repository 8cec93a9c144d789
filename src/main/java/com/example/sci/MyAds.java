package com.example.sci;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyAds {
    private InterstitialAd mInterstitialAd;
    String Var_System, Tipo_Inter;
    String Fecha_Act, Ultima_Fecha;
    int GAnuncios;
    int GAnuncios_Vistos;
    int AnunciosXDia;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    private Context ctx;
    // LOverride == 1  Obligar Publicidad  LOveride == 0 No obligar Publicacion
    int LOverride;

    public MyAds( Context  ctx, String Var_System, String Tipo_Inter, int LOverride) {
        this.ctx = ctx;
        this.Var_System = Var_System;
        this.Tipo_Inter = Tipo_Inter;
        this.LOverride = LOverride;
    }

    public void Show(){
        //Leemos fecha actual del sistema
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        Fecha_Act = dateFormat.format(date).substring(0,10);
        //Obtenemos Informacion de la bd local para saber si se tiene que mostrar publicidad

        sharedPref = ctx.getSharedPreferences(Var_System, Context.MODE_PRIVATE);
        GAnuncios =  sharedPref.getInt("Pub_Activada",0);
        GAnuncios_Vistos = sharedPref.getInt("Anuncios_Vistos",0);
        AnunciosXDia = sharedPref.getInt("AnunciosXDia",0);
        Ultima_Fecha = sharedPref.getString("Fecha_Act", "");
        if (GAnuncios == 1) {
            if (GAnuncios_Vistos < AnunciosXDia || !Ultima_Fecha.equals(Fecha_Act) || LOverride ==1 ) {
                mInterstitialAd = new InterstitialAd(ctx);
                Anuncio_Inicial();
                Mostrar_Publicidad();
            }
        }
    }

    public void Mostrar_Publicidad(){
        if (Ultima_Fecha.equals(Fecha_Act)) {
            sharedPref = ctx.getSharedPreferences( Var_System, Context.MODE_PRIVATE);
            editor = sharedPref.edit();
            // El usuario todavia no llega al maximo de anuncios del dia
            if (GAnuncios_Vistos<AnunciosXDia ) {
                GAnuncios_Vistos = GAnuncios_Vistos + 1;
                editor.putInt("Anuncios_Vistos", GAnuncios_Vistos);
                editor.commit();
            }
        }
        else {
            //Se cambio de dia y se reinicia contador de publicidad
            sharedPref = ctx.getSharedPreferences( Var_System, Context.MODE_PRIVATE);
            editor = sharedPref.edit();
            editor.putString("Fecha_Act", Fecha_Act);
            editor.putInt("Anuncios_Vistos", 1);
            editor.commit();
            mInterstitialAd.show();
        }
    }

    public void Anuncio_Inicial(){
        mInterstitialAd.setAdUnitId(Tipo_Inter);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String error = String.format(
                        "domain: %s, code: %d, message: %s",
                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                Toast.makeText(
                        ctx,"onAdFailedToLoad() with error: " + error, Toast.LENGTH_SHORT)
                        .show();
            }
            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
            }
        });
    }
}
