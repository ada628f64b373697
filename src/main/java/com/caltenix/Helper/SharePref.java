/*
 * Stores and reads string values in the private "video_pref" preferences file and returns "NULL"
 * for an absent key. A stored "NULL" and a missing key therefore read the same. Writes use apply,
 * which saves to disk asynchronously.
 */
package com.caltenix.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one preferences file. An absent key reads as "NULL".
 */
public class SharePref {

    public final String VIDEO_LINK = "VIDEO_LINK";
    public final String VIDEO_ID = "VIDEO_ID";
    public final String VIDEO_NAME = "VIDEO_NAME";

    SharedPreferences sharedPreferences;

    public SharePref(Context context) {
        sharedPreferences = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
    }

    public String getSharedPref(String key) {
        return sharedPreferences.getString(key, "NULL");
    }

    public void putSharedPref(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
