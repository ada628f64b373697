// Stand-in for Google Mobile Ads (pre-v20) AdRequest and its Builder, written for this app (the SDK is not served
// here); it never loads or shows an ad.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
