package com.example.items;

/**
 * One playlist: its pid in table playlist and its name.
 */
public class PlayListItems {

    private String id, name;

    public PlayListItems(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }
}
