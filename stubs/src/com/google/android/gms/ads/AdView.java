// Stand-in for Google Mobile Ads (pre-v20) AdView, written for this app (the SDK is not served here); an empty
// FrameLayout usable in XML (ads:adSize / ads:adUnitId are declared in res/values/attrs_libs.xml). No ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
