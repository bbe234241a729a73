/*
 * Builds the viewer's pages on demand. The caller fills the adapter through its setters, and each
 * getItem call hands the current lists, flags and context to a fresh PartsSwitcherElement.
 * FragmentStatePagerAdapter may drop a page and ask for it again, and getItem reads the fields at
 * that moment, so the setters have to be called before the pager first asks for pages. getCount
 * returns only the stored count, not the list size, so setCount must agree with the lists.
 */
package com.rennenia.barzellette.switcher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager over the jokes of one list. Each page is a new PartsSwitcherElement given its 1-based
 * page number and the lists it reads.
 */
public class PartsSwitcherAdapter extends FragmentStatePagerAdapter {

    /**
     * Zero until setCount is called, so a pager given this adapter shows no pages before then.
     */
    private int count = 0;
    private boolean allowMultiElementSwitching = false;
    private Context appContext;
    private int dataId;
    private int languageId;
    private HashMap<String, String> featuresMap;
    private int categoryId;
    private ArrayList<Part> partsArray;
    private ArrayList<Data> dataArray;
    private boolean fromUsers = false;
    private int position;

    public PartsSwitcherAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        PartsSwitcherElement fragment = new PartsSwitcherElement();
        Bundle args = new Bundle();
        // Pages are 1-based in the argument: position 0 becomes page 1, position 4 becomes page 5.
        args.putInt(PartsSwitcherElement.ARG_OBJECT, position + 1);
        fragment.setArguments(args);
        // Every page is handed the same whole lists held here, not one row of them.
        fragment.setPartsArray(partsArray);
        fragment.setDataArray(dataArray);
        fragment.setFromUsers(fromUsers);
        fragment.setFeaturesMap(featuresMap);
        fragment.setAllowMultiElementSwitching(allowMultiElementSwitching);
        fragment.setAppContext(appContext);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAllowMultiElementSwitching(boolean allowMultiElementSwitching) {
        this.allowMultiElementSwitching = allowMultiElementSwitching;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setFeaturesMap(HashMap<String, String> featuresMap) {
        this.featuresMap = featuresMap;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setPartsArray(ArrayList<Part> partsArray) {
        this.partsArray = partsArray;
    }

    public void setDataArray(ArrayList<Data> dataArray) {
        this.dataArray = dataArray;
    }

    public void setFromUsers(boolean fromUsers) {
        this.fromUsers = fromUsers;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
