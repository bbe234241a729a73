/*
 * Hosts a ViewPager of favourites pages and reloads favourites from the database on an AsyncTask.
 * The task shows the host's loader, reads favourites off the main thread, then publishes them to
 * the static list and sets the page count. The inProgress flag keeps onActivityCreated and
 * onResume from starting a second load while one is running. The host activity must be a
 * TabCategoryElements because the task casts to it.
 */
package com.rennenia.barzellette.categories;

import android.content.Context;
import android.os.AsyncTask;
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

public class FavouritiesPagerFragment extends Fragment{

    private View rootView;
    private DatabaseOperations databaseOperations;
    /**
     * Static so every page fragment reads the same list. A successful load replaces it wholesale.
     */
    public static ArrayList<Part> favourities;
    private FavouritiesAdapter adapter;
    private ViewPager pager;
    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the main thread.
     */
    private boolean inProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.favourities_pager, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter exists before the task starts, so setPagesCount in onPostExecute always has
        // one.
        adapter = new FavouritiesAdapter(this);
        if(!inProgress) {
            new GetFavourites().execute();
        }
        pager = rootView.findViewById(R.id.favourities_pager);
        pager.setAdapter(adapter);
    }

    private void setPagesCount(ArrayList<Part> parts){

        // The page count is the ceiling of size/50: 120 items give 2 full pages plus a remainder,
        // so 3 pages; 100 give 2; 0 give 0.
        int fullPages = parts.size() / 50;

        if (parts.size() % 50 == 0) {
            Log.d("DATABASE_STATE", "NON MODULO: PAGES COUNT: " + fullPages);
            adapter.setCount(fullPages);
        } else {
            Log.d("DATABASE_STATE", "MODULO: PAGES COUNT: " + (fullPages + 1));
            adapter.setCount(fullPages + 1);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Each resume reloads favourites, so the pages reflect the database's current contents.
        if(!inProgress) {
            new GetFavourites().execute();
        }
    }

    private class GetFavourites extends AsyncTask<Void,Void,ArrayList<Part>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            inProgress = true;
            ((TabCategoryElements) getActivity()).showLoader();
        }

        @Override
        protected ArrayList<Part> doInBackground(Void... params) {
            // When detached from a context, null is returned and no database is opened.
            Context context = getContext();
            if(context != null) {
                databaseOperations = new DatabaseOperations(context, "database", null, 1);
                databaseOperations.openDataBase();
                // The database stays open until onPostExecute closes it on the main thread.
                return databaseOperations.getFavourities();
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Part> result) {

            // On a null result the database was never opened, so favourites and the page count
            // stay unchanged. The loader is still hidden and the flag cleared.
            if(result != null) {
                databaseOperations.close();
                favourities = result;
                setPagesCount(result);
            }
            // getActivity is null once the fragment is detached, and then the loader is left
            // alone.
            if(getActivity() != null) {
                ((TabCategoryElements) getActivity()).hideLoader();
            }
            inProgress = false;
        }
    }
}
