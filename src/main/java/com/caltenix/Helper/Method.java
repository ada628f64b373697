package com.caltenix.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velvatro.mp3santvani.R;

/**
 * Helpers shared by the video screens: connection check, ads, the no-internet dialog and toasts.
 */
public class Method {

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void loadBannerAd(Activity activity, int adViewId) {
        // The activity's layout must contain an AdView with the given id; a fresh ad request is
        // built on each call.
        AdView adView = activity.findViewById(adViewId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public static void showInterstitial(Activity activity) {
        // A new interstitial is created on each call, using the unit id from string resources. It
        // is shown only if isLoaded is true when checked; otherwise the call shows nothing.
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Retry starts the given intent again and finishes the activity, like the retry button of the
     * video home.
     */
    public static void dialogNoInternet(final Activity activity, final Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is not cancelable, so Retry is the only way out. Passing the screen's own
        // intent restarts that screen with the same extras.
        builder.setCancelable(false);
        builder.setMessage("No internet");
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                activity.startActivity(intent);
                activity.finish();
            }
        });
        builder.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
