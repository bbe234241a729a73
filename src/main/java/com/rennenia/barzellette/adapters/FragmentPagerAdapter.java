/*
 * Two-page pager adapter: position 0 is the category list and position 1 the favourites, each
 * titled from a string resource read through the stored context. getItem creates a fresh fragment
 * on every call, and any other position falls back to the category list, so it never returns null.
 */
package com.rennenia.barzellette.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rennenia.barzellette.R;
import com.rennenia.barzellette.categories.CategoryListFragment;
import com.rennenia.barzellette.categories.FavouritiesPagerFragment;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter{
    private Context context;
    private FavouritiesPagerFragment favouriteFragment;
    public FragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = new CategoryListFragment();
                break;
            case 1:
                fragment = new FavouritiesPagerFragment();
                break;
            default:
                fragment =  new CategoryListFragment();
                break;
        }
        return  fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return context.getString(R.string.categories);
            case 1:
                return context.getString(R.string.favourites);
        }
        // Positions other than 0 and 1 get an empty title.
        return "";
    }

}
