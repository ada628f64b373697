package com.caltenix.Model;

/**
 * One video name in the search list.
 */
public class SearchModel {

    private String videoName;

    public SearchModel(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoName() {
        return this.videoName;
    }
}
