// Stand-in for Google Mobile Ads (pre-v20) AdListener, written for this app (the SDK is not served here); the
// stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
