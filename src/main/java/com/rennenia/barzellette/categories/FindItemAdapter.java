/*
 * Pager adapter that creates one FindItemFragment per 50-result page of search results. The pager
 * fragment sets the results list and search string before attaching the adapter. Each created
 * fragment gets both along with a 1-based page number. setCount does not notify, so the caller
 * must call notifyDataSetChanged or set the adapter again afterwards.
 */
package com.rennenia.barzellette.categories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.rennenia.barzellette.switcher.Part;

import java.util.ArrayList;

public class FindItemAdapter extends FragmentPagerAdapter {

    private int count;
    private ArrayList<Part> partsFound;
    private String str;
    private boolean allowed = false;

    public FindItemAdapter(Fragment frag) {
        super(frag.getChildFragmentManager());
        Log.d("DATABASE_STATE", "FindItemAdapter()");
    }

    @Override
    public Fragment getItem(int position) {
        FindItemFragment fragment = new FindItemFragment();
        // Every page fragment receives the full results list; the page number in its arguments
        // selects its slice.
        fragment.setItemsFound(partsFound);
        fragment.setString(str);
        Bundle args = new Bundle();
        // A 1-based page number: position 0 becomes 1, covering results 0 to 49.
        args.putInt(FindItemFragment.ARG_OBJECT, position + 1);
        fragment.setArguments(args);
        return fragment;
    }
    public void setAllowed(boolean flag){
        this.allowed = flag;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<Part> getPartsFound() {
        return partsFound;
    }

    public void setPartsFound(ArrayList<Part> partsFound) {
        this.partsFound = partsFound;
        // The log line dereferences partsFound, so a null argument throws NullPointerException.
        Log.d("DATABASE_STATE", "ADAPTER: setPartsFound()" + partsFound.size());
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
