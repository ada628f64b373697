package com.example.items;

import com.example.utils.Constants;

import java.io.Serializable;

/**
 * One song record. size is bytes as an integer string, duration "HH:MM:SS", date
 * "yyyy-MM-dd HH:mm:ss". Serializable because the downloaded queue travels as an Intent extra.
 */
public class SongItems implements Serializable {

    private String id, name, artist, category, url, size, duration, date;

    public SongItems(String id, String name, String artist, String category, String url, String size, String duration, String date) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.category = category;
        // Server-relative paths ("uploads/<file>") become full URLs; absolute URLs and local
        // file paths stay as they are.
        if (url != null && url.startsWith("uploads/")) {
            url = Constants.CATALOG_URL + "/" + url;
        }
        this.url = url;
        this.size = size;
        this.duration = duration;
        this.date = date;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public String getDate() {
        return date;
    }
}
