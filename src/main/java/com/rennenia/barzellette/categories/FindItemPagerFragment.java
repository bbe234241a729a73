/*
 * Hosts a ViewPager of search-result pages. search(str) queries the database and stores the
 * results in a static field that the page fragments read. It then recomputes the page count and
 * reattaches the adapter so the pages are rebuilt. onActivityCreated must run before search
 * because it creates the adapter and looks up the pager.
 */
package com.rennenia.barzellette.categories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennenia.barzellette.R;
import com.rennenia.barzellette.dbmapping.DatabaseOperations;
import com.rennenia.barzellette.switcher.Part;

import java.util.ArrayList;

public class FindItemPagerFragment extends Fragment {

    private View rootView;
    private DatabaseOperations databaseOperations;
    private FindItemAdapter finderAdapter;
    private ViewPager viewPager;

    /**
     * Static so every FindItemFragment page slices the same results.
     */
    public static ArrayList<Part> partsFound;
    public static String searchedText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.find_item_pager, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        finderAdapter = new FindItemAdapter(this);
        // Starts at one page before any search has run.
        finderAdapter.setCount(1);
        viewPager = rootView.findViewById(R.id.finder_pager);
    }

    public void search(String str) {

        // Clears the previous results before they are replaced; pages that copied their slice keep
        // their rows.
        if (partsFound != null && !partsFound.isEmpty()) {
            partsFound.clear();
            partsFound = null;
        }

        // Any exception is only printed. partsFound then keeps its prior value, which is null if
        // it held results when the call began.
        try {
            partsFound = findItems(str);

            Log.d("DATABASE_STATE", "Pager: foundItems SIZE:" + partsFound.size() );

            // The count is set before setAdapter so the pager reads the new page count.
            setPagesCount();

            finderAdapter.setPartsFound(partsFound);
            finderAdapter.setStr(str);
            // Setting the adapter again makes the pager recreate its pages from the new results.
            viewPager.setAdapter(finderAdapter);
            finderAdapter.notifyDataSetChanged();

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setPagesCount(){

        // Ceiling of size/50: 73 results give 1 full page plus a remainder, so 2 pages; 0 results
        // give 0 pages.
        int fullPages = partsFound.size() / 50;

        if (partsFound.size() % 50 == 0) {
            Log.d("DATABASE_STATE", "NON MODULO: PAGES COUNT: " + fullPages);
            finderAdapter.setCount(fullPages);
        } else {
            Log.d("DATABASE_STATE", "MODULO: PAGES COUNT: " + (fullPages + 1));
            finderAdapter.setCount(fullPages + 1);
        }
    }

    private ArrayList<Part> findItems(String str) {

        // A new database helper is opened for each search and closed before the results are
        // returned.
        databaseOperations = new DatabaseOperations(getView().getContext(), "database", null, 1);

        databaseOperations.openDataBase();

        ArrayList<Part> searchList = databaseOperations.findItems(str);

        databaseOperations.close();


        for(Part part : searchList){
            Log.d("IMPORT", "joke with curse id: " + part.getData_id());
        }

        return searchList;
    }
}
