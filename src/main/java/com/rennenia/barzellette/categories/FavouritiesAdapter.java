/*
 * Pager adapter that creates one FavouritiesFragment per page of favourites. The page count is set
 * from outside. Each item reports POSITION_NONE, so notifyDataSetChanged makes the pager rebuild
 * its pages.
 */
package com.rennenia.barzellette.categories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class FavouritiesAdapter extends FragmentPagerAdapter {

    private int count = 0;
    public int currentPage = 0;

    public FavouritiesAdapter(Fragment frag) {
        super(frag.getChildFragmentManager());
    }

    @Override
    public Fragment getItem(int position) {
        FavouritiesFragment fragment = new FavouritiesFragment();
        Bundle args = new Bundle();
        // The argument is a 1-based page number, so position 0 becomes 1, which the fragment turns
        // into items 0 to 49.
        args.putInt(FavouritiesFragment.ARG_OBJECT, position + 1);
        fragment.setArguments(args);
        // Records the most recently requested position, which need not be the page on screen.
        currentPage = position;
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE marks every existing page as stale, so a count change recreates
        // them all.
        return POSITION_NONE;
    }
}
