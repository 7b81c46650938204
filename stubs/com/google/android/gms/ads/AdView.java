// Stand-in for Google Mobile Ads' AdView (not served on Maven Central): a plain View that logs
// each ad request instead of loading an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "loadAd, test devices " + adRequest.testDevices);
    }
}
