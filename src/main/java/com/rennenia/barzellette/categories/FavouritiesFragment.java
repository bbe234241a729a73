/*
 * Shows one 50-item page of the shared static favourites list and opens PartsSwitcherActivity at
 * the tapped favourite. onActivityCreated builds the listener before initFragment attaches it.
 * Both the slice and the click handler derive the offset 50*(page-1) from the 1-based page number
 * in the arguments.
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
import com.rennenia.barzellette.settings.AppStates;
import com.rennenia.barzellette.switcher.Part;
import com.rennenia.barzellette.switcher.PartAdapter;
import com.rennenia.barzellette.switcher.PartsSwitcherActivity;

import java.util.ArrayList;

public class FavouritiesFragment extends Fragment {

    public static final String ARG_OBJECT = "object";
    private View rootView;

    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.favourities_fragment_layout, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListener();
        initFragment();
    }

    private void initFragment(){

        // Returns with an empty page when the fragment is detached or favourites have not been
        // loaded yet.
        if(getContext() == null){
            return;
        }

        if(FavouritiesPagerFragment.favourities == null){
            return;
        }

        ArrayList<Part> partslist;
        Bundle args = getArguments();
        // Example: page 3 with 120 favourites gives endIndex 150, clamped to 120, so the slice is
        // 100 to 120 and holds 20 rows.
        int endIndex = 50 * args.getInt(ARG_OBJECT);

        if (FavouritiesPagerFragment.favourities != null &&  endIndex > FavouritiesPagerFragment.favourities.size()){
            endIndex = FavouritiesPagerFragment.favourities.size();
        }

        // Copying the subList into a new ArrayList gives the adapter its own list rather than a
        // view backed by the shared one.
        partslist = new ArrayList<>(FavouritiesPagerFragment.favourities
                .subList((50 * args.getInt(ARG_OBJECT) - 50), endIndex));

        PartAdapter adapter = new PartAdapter(getView().getContext(), R.layout.abstract_layout, partslist);
        ((ListView) rootView.findViewById(R.id.favourities_items_list)).setAdapter(adapter);
        ((ListView) rootView.findViewById(R.id.favourities_items_list)).
                setOnItemClickListener(itemClickListener);
    }

    private void initListener() {

        itemClickListener = new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                Bundle args = getArguments();
                Intent intent = new Intent(getView().getContext(), PartsSwitcherActivity.class);
                // Converts the row on this page to an index in the full list, so page 2 row 5
                // becomes 55.
                int positionInCategory = position + (50 * args.getInt(ARG_OBJECT) - 50);

                // The activity starts only when that index still lies within the current list
                // size.
                if(FavouritiesPagerFragment.favourities.size() > positionInCategory) {
                    // Sends the favourites collection id, the item's data id, the total count and
                    // the index within the full list.
                    intent.putExtra(AppStates.PART_SWITCHER_COLLECTION_ID, AppStates.FAVOURITE_LIST);
                    intent.putExtra("DATA_ID", FavouritiesPagerFragment.favourities.get(positionInCategory).getData_id());
                    intent.putExtra("COUNT", FavouritiesPagerFragment.favourities.size());
                    intent.putExtra("POSITION", positionInCategory);
                    Log.d("DATABASE_STATE","position = " + positionInCategory);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}
