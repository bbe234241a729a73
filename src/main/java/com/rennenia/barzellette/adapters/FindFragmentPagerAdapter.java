/*
 * Pager adapter with a single search page titled from the search string. getItem builds a new
 * FindItemPagerFragment for any position and stores the newest one in a field that getFragment
 * returns. So getFragment yields null until the pager first asks for a page, and after that the
 * last instance created.
 */
package com.rennenia.barzellette.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rennenia.barzellette.R;
import com.rennenia.barzellette.categories.FindItemPagerFragment;

public class FindFragmentPagerAdapter extends FragmentStatePagerAdapter{
    private FindItemPagerFragment fragment;
    private Context context;

    public FindFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                // Both branches build the same fragment, and each call replaces the stored
                // reference.
                fragment = new FindItemPagerFragment();
                break;
            default:
                fragment = new FindItemPagerFragment();
                break;
        }
        return fragment;
    }

    public FindItemPagerFragment getFragment(){
        return  fragment;
    }

    @Override
    public int getCount() {
        // One page, so the pager only asks for position 0.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return context.getString(R.string.search);
        }
        // Any other position gets an empty title.
        return "";
    }
}
