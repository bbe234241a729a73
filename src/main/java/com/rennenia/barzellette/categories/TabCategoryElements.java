/*
 * Shows joke categories as tabbed pages in a ViewPager and swaps the pager to a search-results
 * adapter while the search box is in use. It also builds the side menu with its about-us and
 * rate-us entries, and sizes the ad banner. The searchVisible and onSearch flags are shared by the
 * toolbar search icon, the SearchBox listener and the back button, and they decide which adapter
 * is attached. onCreate must run initSearch, initLeftMenu and initWidgets before the receiver is
 * registered, and onDestroy unregisters that receiver.
 */
package com.rennenia.barzellette.categories;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.applib.activity.BaseAppCompatActivity;
import com.rennenia.applib.logic.Settings;
import com.rennenia.applib.sidemenu.ApplibSideMenuHeader;
import com.rennenia.applib.sidemenu.ApplibSideMenuItem;
import com.rennenia.barzellette.MainActivity;
import com.rennenia.barzellette.R;
import com.rennenia.barzellette.adapters.FindFragmentPagerAdapter;
import com.rennenia.barzellette.adapters.FragmentPagerAdapter;
import com.rennenia.barzellette.broadcasts.RateUsBroadcastReceiver;
import com.rennenia.barzellette.listeners.RateUsListener;
import com.rennenia.barzellette.views.SlidingTabLayout;
import com.google.android.gms.ads.AdRequest;
import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;

public class TabCategoryElements extends BaseAppCompatActivity {

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private FragmentPagerAdapter fragmentAdapter;
    private FindFragmentPagerAdapter findFragmentAdapter;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private SearchBox searchBox;
    private long searchClickTime;
    /**
     * True while the pager shows findFragmentAdapter and the tabs are hidden; every branch that
     * swaps adapters checks it first, so each swap happens only once.
     */
    private boolean searchVisible = false;
    private Dialog aboutUsDialog;
    private RateUsBroadcastReceiver rateUsBroadcastReceiver;
    /**
     * Set when a search is submitted and cleared by the next onSearchClosed, which then leaves the
     * results on screen instead of tearing them down.
     */
    private boolean onSearch = false;



    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the base class's two-argument onCreate instead of the plain one, which is why the
        // missing-super-call lint check is suppressed.
        super.onCreate(savedInstanceState, 1029);
        setContentView(R.layout.fragment_tabs_activity);
        initSearch();
        initLeftMenu();
        initWidgets();

        SharedPreferences sharedPreferences = Settings.getPrefs(this);
        // The rate-us entry is added only when the prompt was shown before and counts as canceled;
        // a missing canceled flag defaults to true.
        if(sharedPreferences.getBoolean(MainActivity.RATE_US_SHOWN, false) && sharedPreferences.getBoolean(MainActivity.RATE_US_CANCELED,true)){
            addRateUsToMenu();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_rate_us_rated_clicked");
        filter.addAction("broadcast_rate_us_cancel_clicked");
        filter.addAction("broadcast_rate_us_low_rate_clicked");
        // rateUsListener is a field initialiser, so it already exists when the constructor of the
        // receiver gets it here.
        rateUsBroadcastReceiver = new RateUsBroadcastReceiver(this,rateUsListener);
        registerReceiver(rateUsBroadcastReceiver, filter);

        // Runs last so the banner view from the inflated layout can be sized before the base class
        // sets it up.
        onPostSetContentView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; dismissing the about dialog keeps it from
        // outliving the activity's window.
        unregisterReceiver(rateUsBroadcastReceiver);
        if(aboutUsDialog != null) {
            aboutUsDialog.dismiss();
        }
    }


    public void showLoader(){
        // The loader is not shown over an open about dialog.
        if(aboutUsDialog == null || !aboutUsDialog.isShowing()){
            super.showLoader();
        }
    }

    public void hideLoader(){
        super.hideLoader();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loader left showing from before the pause.
        hideLoader();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        menu.findItem(R.id.action_search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                searchClickTime = System.currentTimeMillis();
                // The box is revealed on every click, but the adapter swap below runs only on the
                // first click until search closes.
                searchBox.revealFromMenuItem(R.id.action_search, TabCategoryElements.this);
                if(!searchVisible) {
                    searchVisible = true;
                    viewPager.setAdapter(findFragmentAdapter);
                    // setViewPager is called again so the tab strip follows the newly attached
                    // adapter, even while it is hidden.
                    slidingTabLayout.setViewPager(viewPager);
                    slidingTabLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void adBlockBought() {
        super.adBlockBought();
        findViewById(R.id.advert).setVisibility(View.GONE);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the home button first, and only unhandled items fall through to
        // the base class.
        return this.drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    private void initSearch(){

        searchBox = findViewById(R.id.searchbox);
        searchBox.setLogoText(getString(R.string.app_name));
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                openSideMenu();
            }

        });

        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                Log.d("Życzeniaa", "onSearchOpened");
                searchBox.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSearchClosed() {
                Log.d("Życzeniaa", "onSearchClosed");

                Log.d("Życzeniaa","should close");
                // A close that follows a submitted search only resets the flag, so the results
                // stay up; any other close restores the category tabs.
                if(!onSearch) {
                    if (searchVisible) {
                        searchVisible = false;
                        viewPager.setAdapter(fragmentAdapter);
                        // A new results adapter holds no saved page, so the next search does not
                        // get back the pages of this one.
                        findFragmentAdapter = new FindFragmentPagerAdapter(getSupportFragmentManager(), TabCategoryElements.this);
                        slidingTabLayout.setVisibility(View.VISIBLE);
                        slidingTabLayout.setViewPager(viewPager);
                    }
                    // The suggestions are dropped and the box is animated away, whether or not the
                    // adapters were swapped.
                    searchBox.clearSearchable();
                    searchBox.hideCircularly(TabCategoryElements.this);
                } else {
                    onSearch = false;
                }
            }

            @Override
            public void onSearchTermChanged(String term) {
                Log.d("Życzeniaa", "onSearchTermChanged");
            }

            @Override
            public void onSearch(String searchText) {
                Log.d("Życzeniaa", "onSearch");
                onSearch = true;
                // Stored in a static field, so the term is shared by all FindItemPagerFragment
                // instances and outlives this call.
                FindItemPagerFragment.searchedText = searchText;
                // After a clear the pager shows the categories again, so the results page is put
                // back first, as the search icon does.
                if(!searchVisible) {
                    searchVisible = true;
                    viewPager.setAdapter(findFragmentAdapter);
                    slidingTabLayout.setViewPager(viewPager);
                    slidingTabLayout.setVisibility(View.GONE);
                }

                // The results adapter's current fragment runs the query, so findFragmentAdapter
                // must be attached by this point.
                findFragmentAdapter.getFragment().search(searchText);
            }


            @Override
            public void onResultClick(SearchResult result) {
                //React to a result being clicked
                Log.d("Życzeniaa", "onResultClick");
                Toast.makeText(TabCategoryElements.this, result.toString() + " Result",
                        Toast.LENGTH_LONG).show();

                // The same swap as a submitted search, but the tab strip visibility is left
                // unchanged here.
                if(!searchVisible) {
                    searchVisible = true;
                    viewPager.setAdapter(findFragmentAdapter);
                    slidingTabLayout.setViewPager(viewPager);
                }
                findFragmentAdapter.getFragment().search(result.toString());
            }

            @Override
            public void onSearchCleared() {
                Log.d("Życzeniaa", "onSearchCleared");
                Toast.makeText(TabCategoryElements.this, "Search cleared",
                        Toast.LENGTH_LONG).show();
                // Restores the category pager just as a close does, and replaces the results
                // adapter so the next search starts empty.
                if(searchVisible) {
                    searchVisible = false;
                    viewPager.setAdapter(fragmentAdapter);
                    findFragmentAdapter = new FindFragmentPagerAdapter(getSupportFragmentManager(), TabCategoryElements.this);
                    slidingTabLayout.setVisibility(View.VISIBLE);
                    slidingTabLayout.setViewPager(viewPager);
                }

            }

        });

    }

    @Override
    protected SparseArray<ApplibSideMenuItem> onCreateSideMenuList() {
        SparseArray<ApplibSideMenuItem> items = super.onCreateSideMenuList();
        // Drops the base class's entry with id 1000 from the inherited menu before it is shown.
        items.remove(1000);

        return items;
    }

    @Override
    protected ApplibSideMenuHeader onCreateSideMenuHeader() {
        return new ApplibSideMenuHeader.Builder(this, R.drawable.ico128, R.string.app_name)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.ColorPrimary)).build();
    }

    /**
     * Ids for the two menu entries this activity handles itself in onSideMenuItemClicked.
     */
    static final int SIDE_MENU_ABOUT_US = 1400;
    static final int SIDE_MENU_RATE_US = 1500;

    @Override
    protected void onSideMenuItemClicked(int itemId) {
        // The base class handles its own ids first; any other id ends in the empty default.
        super.onSideMenuItemClicked(itemId);
        switch (itemId) {
            case SIDE_MENU_ABOUT_US:
                showAboutUsDialog();
                break;
            case SIDE_MENU_RATE_US:
                rateUs();
                break;
            default:
                break;
        }
    }

    private void initLeftMenu() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Links the drawer to the toolbar's navigation icon, and syncState sets the icon to match
        // whether the drawer is open.
        this.drawerToggle = new ActionBarDrawerToggle(this, getSideMenuDrawer(), toolbar, R.string.open_drawer, R.string.close_drawer);
        getSideMenuDrawer().setDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();
    }


    private void showAboutUsDialog() {
        // A new dialog is made on each open and replaces the field, so onDestroy and showLoader
        // only see the latest one.
        aboutUsDialog = new Dialog(this);
        aboutUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Android requires requestWindowFeature before setContentView, so these two calls must
        // keep this order.
        aboutUsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutUsDialog.setContentView(R.layout.about_us_layout);


        String version = getString(R.string.version_about);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For example, versionName "2.1" and applib_version 7 give "v. 2.1.7", as on the main
            // menu. If the lookup fails, the version_about string is kept.
            version = "v. " + pInfo.versionName + "." + getResources().getInteger(R.integer.applib_version);

        } catch (Exception e) {
            // On failure the trace is logged and the version_about text stays in place.
            e.printStackTrace();
        }
        TextView about_version = aboutUsDialog.findViewById(R.id.about_version);
        about_version.setText(version);
        aboutUsDialog.findViewById(R.id.about_us_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Closing aboutUsDialog
                aboutUsDialog.dismiss();
            }
        });
        TextView aboutWWW = aboutUsDialog.findViewById(R.id.about_www);
        // Makes links in the about_www text respond to taps.
        aboutWWW.setMovementMethod(LinkMovementMethod.getInstance());


        aboutUsDialog.findViewById(R.id.about_email_exa).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                //Sending a letter by e-mail

                String version = getString(R.string.version_about);
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // Same version string but without the "v. " prefix, so versionName "2.1" with
                    // applib_version 7 gives "2.1.7".
                    version = pInfo.versionName + "." + getResources().getInteger(R.integer.applib_version);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");

                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{getString(R.string.mail_addr)});
                // The body starts with blank lines and a dashed separator, followed by the app
                // name and version, the Android release and the device model.
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        "\n\n--------------------------------------------------" +
                                "\n" + "APP: " + getString(R.string.app_name) + " v." + version +
                                "\n" + "Version: " + Build.VERSION.RELEASE +
                                "\n" + "Model: " + Build.MODEL
                );
                // Lets the user pick a mail app; the chooser has an empty title.
                startActivity(Intent.createChooser(emailIntent, ""));
            }
        });

        aboutUsDialog.show();

    }


    private void initWidgets() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.main_pager);
        // Both adapters share the support fragment manager, and the category adapter is attached
        // first.
        fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), this);
        findFragmentAdapter = new FindFragmentPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(fragmentAdapter);
        slidingTabLayout = findViewById(R.id.toolbar_tabs);


        // Makes all tabs the same width across the strip.
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Returns the same colour for every position, so all tab indicators look alike.
                return TabCategoryElements.this.getResources().getColor(R.color.TabsScrollColor);
            }
        });
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                Log.d("Cardiograph", "onPageScrolled");
            }

            @Override
            public void onPageSelected(int i) {
                Log.d("Cardiograph", "onPageSelected");

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d("Cardiograph", "onPageScrollStateChanged");
            }
        });

        slidingTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Cardiograph", "Clicked");
            }
        });
        slidingTabLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("Cardiograph", "Touched");
                // Returning false leaves the touch unconsumed, so the tabs still take their normal
                // taps and swipes.
                return false;
            }
        });
        // Bound last, once the colourizer and listeners are set.
        slidingTabLayout.setViewPager(viewPager);
    }


    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the search box, and only when neither is open does it
        // leave the activity.
        if (getSideMenuDrawer().isDrawerOpen(Gravity.LEFT)) {
            closeSideMenu();
        } else if (searchVisible) {
            searchBox.toggleSearch();
        } else {
            Log.d("Życzeniaa","onBack search not visible");
            // Hands result code 6 back to the caller before finishing.
            setResult(6);
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostSetContentView() {
        View mAdView = findViewById(R.id.advert);
        // The banner is resized only when the layout has it and ads are not blocked.
        if (mAdView != null && !Settings.isAdBlocked(this)) {
            mAdView.getLayoutParams().height = getBannerHeight();
        }
        super.onPostSetContentView();
    }


    @Override
    protected AdRequest createAdMobBannerRequest() {
        return super.createAdMobBannerRequest();
    }

    @Override
    protected AdRequest createAdMobInterstitialRequest() {
        return super.createAdMobInterstitialRequest();
    }

    /**
     * Picks a banner height from the screen height in dp and converts it to pixels. For example,
     * 1920 px at density 3.0 is 640 dp, which gives 50 dp, or 150 px; 2560 px at density 3.5 is
     * about 731 dp, which gives 90 dp, or 315 px.
     */
    private int getBannerHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int scrHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);

        int px = 50;
        // Above 720 dp the banner is 90 dp and below 400 dp it is 32 dp; any height between keeps
        // the 50 dp default.
        if (scrHeight > 720)
            px = 90;
        if (scrHeight < 400)
            px = 32;

        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, displayMetrics));
    }

    @Override
    protected boolean hideBannerOffline() {
        // Tells the base class to hide the banner while offline.
        return true;
    }

    /**
     * Receives the rate-us outcomes from the broadcast receiver: hiding drops the entry and
     * canceling puts it back.
     */
    RateUsListener rateUsListener = new RateUsListener() {
        @Override
        public void onHideRateUs() {
            removeRateUs();
        }

        @Override
        public void onCancel() {

            addRateUsToMenu();
        }
    };

    public void addRateUsToMenu() {

        // Premium users never get the rate-us entry.
        if(!Settings.isPremiumVersionBought(this)) {

            removeSideMenuItem(SIDE_MENU_ABOUT_US);
            // About us is removed and added again with its third flag set to true, and rate us is
            // added after it with no separator below.
            addSideMenuItem(SIDE_MENU_ABOUT_US, createBasicItem(R.drawable.applib_ic_about_us, R.string.applib_sidemenu_about_us_button, true));

            ApplibSideMenuItem.Builder item = ApplibSideMenuItem.Builder.createRateUsItem(this);
            item.setHasSeparatorBelow(false);

            addSideMenuItem(SIDE_MENU_RATE_US, item.build());

        }
    }
    void removeRateUs(){
        // Reverses addRateUsToMenu by removing both entries and adding about us back with its
        // third flag set to false.
        removeSideMenuItem(SIDE_MENU_ABOUT_US);
        removeSideMenuItem(SIDE_MENU_RATE_US);
        addSideMenuItem(SIDE_MENU_ABOUT_US, createBasicItem(R.drawable.applib_ic_about_us, R.string.applib_sidemenu_about_us_button, false));
    }

}
