package com.caltenix.Model;

/**
 * One video name in the search list.
 */
public class SearchModel {

    private String animalName;

    public SearchModel(String animalName) {
        this.animalName = animalName;
    }

    public String getAnimalName() {
        return this.animalName;
    }
}
