/*
 * Shows one page of search results from the static FindItemPagerFragment.partsFound and opens
 * PartsSwitcherActivity on a tap. onActivityCreated copies this page's slice and drops any earlier
 * adapter's items. It then installs a new PartAdapter from the elements package and attaches the
 * listener. The list and string passed through setItemsFound and setString are stored, but page
 * content is read from the static list.
 */
package com.rennenia.barzellette.categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennenia.barzellette.R;
import com.rennenia.barzellette.dbmapping.DatabaseOperations;
import com.rennenia.barzellette.elements.PartAdapter;
import com.rennenia.barzellette.settings.AppStates;
import com.rennenia.barzellette.switcher.Part;
import com.rennenia.barzellette.switcher.PartsSwitcherActivity;

import java.util.ArrayList;
import java.util.List;

public class FindItemFragment extends Fragment {

    private boolean isOpen = false;
    private boolean firstLoad = true;
    private PartAdapter adapter = null;

    public static final String ARG_OBJECT = "object";
    private View rootView;
    private ArrayList<Part> foundItems;
    private String str;
    private AdapterView.OnItemClickListener itemClickListener;
    private DatabaseOperations databaseOperations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("DATABASE_STATE", "FindItemFragment.onCreateView()");
        rootView = inflater.inflate(R.layout.find_item_fragment_layout, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("DATABASE_STATE", "FindItemFragment.onActivityCreated()");

        List<Part> partslist;
        ArrayList<Part> parts;
        parts = new ArrayList<>();
        Bundle args = getArguments();
        // Example: page 2 with 73 results gives endIndex 100, clamped to 73, so the slice is 50 to
        // 73.
        int endIndex = 50 * args.getInt(ARG_OBJECT);

        if (FindItemPagerFragment.partsFound != null &&  endIndex > FindItemPagerFragment.partsFound.size()){
            endIndex = FindItemPagerFragment.partsFound.size();
        }

        // partsFound must already hold results, since subList on null throws. The subList is a
        // view of the shared list, and the loop copies it so that search clearing that list later
        // does not empty this page.
        partslist = FindItemPagerFragment.partsFound
                .subList((50 * args.getInt(ARG_OBJECT) - 50), endIndex);
        for (int i = 0; i < partslist.size(); i++){
            parts.add(partslist.get(i));
        }

        // Reads whatever adapter the ListView already has; after a fresh inflate this is normally
        // null.
        adapter = (PartAdapter) ((ListView) rootView.findViewById(R.id.found_items_list)).getAdapter();
        if(adapter != null && !adapter.isEmpty()){
            Log.d("DATABASE_STATE", "FRAGMENT: temp.clear()");
            adapter.clear();
            adapter = null;
        }
        Log.d("DATABASE_STATE", "FRAGMENT: foundItems SIZE:" + parts.size());

        adapter = new PartAdapter(rootView.getContext(), R.layout.abstract_layout, parts);
        ((ListView) rootView.findViewById(R.id.found_items_list)).setAdapter(adapter);
        Log.d("DATABASE_STATE","setAdapter()");

        // Requests a redraw of the list after the new adapter is set.
        rootView.findViewById(R.id.found_items_list).invalidate();
        Log.d("DATABASE_STATE","invalidate()");

        initListener();
        Log.d("DATABASE_STATE","initListener()");
        ((ListView) rootView.findViewById(R.id.found_items_list)).
                setOnItemClickListener(itemClickListener);
        Log.d("DATABASE_STATE","setListener()");
    }

    /**
     * Runs the query on a DatabaseOperations that is opened and closed within the call. getView
     * must be non-null, so the view has to exist.
     */
    private ArrayList<Part> findItems(String str) {

        databaseOperations = new DatabaseOperations(getView().getContext(), "database", null, 1);
        databaseOperations.openDataBase();
        ArrayList<Part> searchList = databaseOperations.findItems(str);
        databaseOperations.close();

        return searchList;
    }

    private void initListener() {

        itemClickListener = new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                Bundle args = getArguments();
                Intent intent = new Intent(getView().getContext(), PartsSwitcherActivity.class);
                // Maps the row on this page to an index in the full results, so page 3 row 0
                // becomes 100.
                int positionInCategory = position + (50 * args.getInt(ARG_OBJECT) - 50);

                // Starts the activity only when the index lies within the current results.
                if(FindItemPagerFragment.partsFound.size() > positionInCategory) {
                    // Sends the found-list collection id with the search text, the item's data id,
                    // the total count and the index.
                    intent.putExtra(AppStates.PART_SWITCHER_COLLECTION_ID, AppStates.FOUND_LIST);
                    intent.putExtra("SEARCH_STRING", FindItemPagerFragment.searchedText);
                    intent.putExtra("DATA_ID", FindItemPagerFragment.partsFound.get(positionInCategory).getData_id());
                    intent.putExtra("COUNT", FindItemPagerFragment.partsFound.size());
                    intent.putExtra("POSITION", positionInCategory);
                    Log.d("DATABASE_STATE", "position = " + positionInCategory);
                    startActivity(intent);
                }
            }
        };
    }

    public void setString(String str){
        this.str = str;
    }

    /**
     * foundItems must not be null because the log line reads its size.
     */
    public void setItemsFound(ArrayList<Part> foundItems) {
        this.foundItems = foundItems;
        Log.d("DATABASE_STATE", "FRAGMENT: setPartsFound()" + foundItems.size());
    }
}
