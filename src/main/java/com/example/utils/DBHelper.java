package com.example.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's SQLite database "santvani.db": playlists, the songs of each playlist (and the
 * artist-page cache rows with pid 'a') and downloaded songs.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "santvani.db";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table playlist (pid INTEGER PRIMARY KEY AUTOINCREMENT, pname TEXT)");
        db.execSQL("create table songs (sid TEXT, pid TEXT, sname TEXT, sartist TEXT, scat TEXT, surl TEXT, ssize TEXT, sduration TEXT, suploaded TEXT)");
        db.execSQL("create table downloaded (sid TEXT, sname TEXT, sartist TEXT, scat TEXT, surl TEXT, ssize TEXT, sduration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Opening the database creates the file and its tables on first use.
    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    public Cursor getData(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    public void dml(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    // Returns the new playlist's pid.
    public String addPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("pname", name);
        long pid = getWritableDatabase().insert("playlist", null, values);
        return String.valueOf(pid);
    }

    public void addSongToPL(String sid, String pid, String sname, String sartist, String scat, String surl, String ssize, String sduration) {
        ContentValues values = new ContentValues();
        values.put("sid", sid);
        values.put("pid", pid);
        values.put("sname", sname);
        values.put("sartist", sartist);
        values.put("scat", scat);
        values.put("surl", surl);
        values.put("ssize", ssize);
        values.put("sduration", sduration);
        getWritableDatabase().insert("songs", null, values);
    }

    // Removes the playlist and the songs filed under it.
    public void deletePlaylist(String pid) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("songs", "pid = ?", new String[]{pid});
        db.delete("playlist", "pid = ?", new String[]{pid});
    }

    public void deleteSong(String sid) {
        getWritableDatabase().delete("songs", "sid = ?", new String[]{sid});
    }

    // Removes one song from one playlist.
    public void deleteSong(String sid, String pid) {
        getWritableDatabase().delete("songs", "sid = ? and pid = ?", new String[]{sid, pid});
    }
}
