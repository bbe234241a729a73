package com.rennenia.barzellette.categories;

/**
 * One CATEGORIES row. The red flag marks the category that the list shows in red.
 */
public class Category {

    private int id;
    private String name;
    private boolean red = false;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isRed() {
        return red;
    }

    public void setRed(boolean red) {
        this.red = red;
    }
}
