// Stand-in for the ad service's InterstitialAd (the real ad SDK is not served). There is no ad
// server: every load ends, after loadAd returns, in onAdFailedToLoad with "no fill"; nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL,
                            "No fill for " + adUnitId, "com.google.android.gms.ads"));
                }
            }
        });
    }

    public void show() {
    }
}
