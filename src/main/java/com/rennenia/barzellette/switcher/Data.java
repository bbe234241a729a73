/*
 * Plain mutable holder for one data row: a name, its own id, the id of its category, and favourite
 * and read markers kept as ints.
 */
package com.rennenia.barzellette.switcher;

/**
 * The switcher activity loads lists of these only when its flagFromUsers is set, and hands them to
 * its pager adapter.
 */
public class Data {


    private String name;
    private int _id;
    private int category_id;
    private  int is_favourite;
    private  int is_read;


    public Data() {
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(int is_favourite) {
        this.is_favourite = is_favourite;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
