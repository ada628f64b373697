package com.example.items;

import java.io.Serializable;

/**
 * One artist: name must match the artist field of the song records; image is a path whose file
 * name is looked up under assets/artist/. Serializable for the song pager's arguments.
 */
public class ArtistItems implements Serializable {

    private String id, name, category, image;

    public ArtistItems(String id, String name, String category, String image) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.image = image;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }
}
