package com.example.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers each screen builds for itself: connectivity check, the "no internet" alert,
 * the playlist check, the settings popup and the catalogue file opener.
 */
public class Methods {

    private Context context;
    private View view;

    public Methods(Context context) {
        this.context = context;
    }

    /**
     * Opens a catalogue file by name: the copy Refresh saved in the external cache dir when there is
     * one, else the bundled asset (first start, or no external storage).
     */
    public static InputStream openCatalogue(Context context, String name) throws IOException {
        File dir = context.getExternalCacheDir();
        if (dir != null && new File(dir, name).exists()) {
            return new FileInputStream(new File(dir, name));
        }
        return context.getAssets().open(name);
    }

    // Needs ACCESS_NETWORK_STATE. No active network counts as offline.
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please connect to the internet");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // The playlist dialogs list Constants.arrayList_playlist, so "a playlist exists" means that
    // list is not empty.
    public boolean checkForPlaylist() {
        return Constants.arrayList_playlist.size() > 0;
    }

    // The view the settings popup falls back to when its menu icon has no view yet.
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Settings popup under the toolbar icon: the app version (a label) and "Rate app", which opens
     * the store page, falling back to the web page like the update dialog.
     */
    public void openSettings(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor != null ? anchor : view);
        popup.getMenu().add(0, 1, 0, "Version 3.4").setEnabled(false);
        popup.getMenu().add(0, 2, 1, "Rate app");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 2) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                }
                return true;
            }
        });
        popup.show();
    }
}
