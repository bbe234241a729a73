/*
 * Holds one joke text row with its ids; setters fill it column by column, and
 * CategoryElementsActivity reads getData_id to send the tapped joke to the viewer.
 */
package com.rennenia.barzellette.switcher;

/**
 * Plain holder for one PARTS row, the twin of Data. Field names follow the database columns.
 */
public class Part {


    private int _id;
    private int category_id;
    private int data_id;
    private int graphic_id;
    private int language_id;
    private int position_number;
    private String value;


    public Part() {
    }


    public void setId(int _id) {
        this._id = _id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    /**
     * The id of the DATA row this part belongs to, the same link that addJokes in the tests makes
     * with last_insert_rowid.
     */
    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public void setGraphicId(int graphic_id) {
        this.graphic_id = graphic_id;
    }

    public void setLanguageId(int language_id) {
        this.language_id = language_id;
    }

    public void setPositionNumber(int position_number) {
        this.position_number = position_number;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
