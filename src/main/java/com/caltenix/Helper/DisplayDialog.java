/*
 * Shows a title-less, non-cancelable dialog with a transparent background and a "Loading..."
 * label, and dismisses it on request. showDialog must run before hideDialog, because only
 * showDialog assigns the dialog. A second showDialog replaces the reference, so hideDialog then
 * dismisses only the newest dialog.
 */
package com.caltenix.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.velvatro.mp3santvani.R;

/**
 * Non-cancelable loading dialog, shown while the video home loads its categories.
 */
public class DisplayDialog {

    Dialog dialog;

    public DisplayDialog() {
    }

    public void showDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_progress_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_loading = dialog.findViewById(R.id.tv_loading);
        tv_loading.setText("Loading...");
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }
}
