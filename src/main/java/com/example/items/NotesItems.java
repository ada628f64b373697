/*
 * Holds a note's title, description and date as strings, set once by the constructor and
 * afterwards only read through getters.
 */
package com.example.items;

/**
 * One note from the server's notes list.
 */
public class NotesItems {

    private String title, desc, date;

    public NotesItems(String title, String desc, String date) {
        this.title = title;
        this.desc = desc;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }
}
