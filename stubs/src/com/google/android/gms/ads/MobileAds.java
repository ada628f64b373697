// Stand-in for Google Mobile Ads (pre-v20) MobileAds, written for this app (the SDK is not served here); it never
// loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
