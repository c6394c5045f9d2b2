package com.jalroza.renbow3;

/**
 * Plain holder of an episode id and name.
 */
public class Episode {

    private int id;
    private String name;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
