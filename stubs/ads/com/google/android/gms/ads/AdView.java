// Stand-in for the ad service's banner AdView (the real ad SDK is not served): an empty view
// that layouts can hold; with no ad server a load shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
