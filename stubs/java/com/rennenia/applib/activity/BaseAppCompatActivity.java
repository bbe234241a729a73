package com.rennenia.applib.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenia.applib.R;
import com.rennenia.applib.logic.Settings;
import com.rennenia.applib.sidemenu.ApplibSideMenuHeader;
import com.rennenia.applib.sidemenu.ApplibSideMenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the maker's library com.rennenia.applib, which is not served anywhere: the base of
 * the app's AppCompat screens. setContentView puts the screen inside a drawer with the side menu
 * and the loader; it also offers the banner, the shop, rate us and the interstitial stand-in.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    private static final int SIDE_MENU_REMOVE_ADS = 1000;
    private static final int SIDE_MENU_ABOUT_US = 1400;
    private static final String INTERSTITIAL_CALLS = "applib_interstitial_calls";

    private DrawerLayout drawer;
    private SparseArray<ApplibSideMenuItem> sideMenuItems;
    private final SideMenuAdapter sideMenuAdapter = new SideMenuAdapter();

    /**
     * The app id of the maker's library is not used by this stand-in.
     */
    protected void onCreate(Bundle savedInstanceState, int appId) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.applib_base_layout);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.applib_content), true);
        drawer = findViewById(R.id.applib_drawer);
        ListView sideMenu = findViewById(R.id.applib_side_menu);
        sideMenu.addHeaderView(onCreateSideMenuHeader().createView(this), null, false);
        sideMenuItems = onCreateSideMenuList();
        sideMenu.setAdapter(sideMenuAdapter);
        sideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSideMenuItemClicked((int) id);
            }
        });
        onPostSetContentView();
    }

    protected void onPostSetContentView() {
        createAdMobBannerRequest();
        ApplibActivities.showBanner(this, hideBannerOffline());
    }

    protected ApplibSideMenuHeader onCreateSideMenuHeader() {
        return new ApplibSideMenuHeader.Builder(this, getApplicationInfo().icon, getApplicationInfo().labelRes).build();
    }

    /**
     * The base entries: remove ads (1000) and about us (1400), shown in id order.
     */
    protected SparseArray<ApplibSideMenuItem> onCreateSideMenuList() {
        SparseArray<ApplibSideMenuItem> items = new SparseArray<>();
        items.put(SIDE_MENU_REMOVE_ADS, createBasicItem(R.drawable.applib_ic_remove_ads, R.string.applib_sidemenu_remove_ads_button, true));
        items.put(SIDE_MENU_ABOUT_US, createBasicItem(R.drawable.applib_ic_about_us, R.string.applib_sidemenu_about_us_button, false));
        return items;
    }

    protected void onSideMenuItemClicked(int itemId) {
        if (itemId == SIDE_MENU_REMOVE_ADS) {
            buyAdblock();
        }
        closeSideMenu();
    }

    protected ApplibSideMenuItem createBasicItem(int icon, int text, boolean hasSeparatorBelow) {
        return new ApplibSideMenuItem.Builder(this, icon, text).setHasSeparatorBelow(hasSeparatorBelow).build();
    }

    protected void addSideMenuItem(int id, ApplibSideMenuItem item) {
        sideMenuItems.put(id, item);
        sideMenuAdapter.notifyDataSetChanged();
    }

    protected void removeSideMenuItem(int id) {
        sideMenuItems.remove(id);
        sideMenuAdapter.notifyDataSetChanged();
    }

    protected DrawerLayout getSideMenuDrawer() {
        return drawer;
    }

    protected void openSideMenu() {
        drawer.openDrawer(GravityCompat.START);
    }

    protected void closeSideMenu() {
        drawer.closeDrawer(GravityCompat.START);
    }

    protected void showLoader() {
        findViewById(R.id.loader_view).setVisibility(View.VISIBLE);
    }

    protected void hideLoader() {
        findViewById(R.id.loader_view).setVisibility(View.GONE);
    }

    protected void adBlockBought() {
        ApplibActivities.showBanner(this, hideBannerOffline());
    }

    protected void buyAdblock() {
        if (ApplibActivities.buyAdblock(this)) {
            adBlockBought();
        }
    }

    protected void rateUs() {
        ApplibActivities.rateUs(this);
    }

    protected AdRequest createAdMobBannerRequest() {
        return new AdRequest();
    }

    protected AdRequest createAdMobInterstitialRequest() {
        return new AdRequest();
    }

    protected boolean hideBannerOffline() {
        return false;
    }

    /**
     * The interstitial stand-in. Calls are counted; every n-th one while ads are not blocked shows
     * a placeholder and answers true, and closing it calls the listener's onAdClosed. With show
     * false nothing is counted or shown.
     */
    protected boolean interstitial(int n, boolean show, final AdListener listener) {
        if (!show || Settings.isAdBlocked(this)) {
            return false;
        }
        SharedPreferences prefs = Settings.getPrefs(this);
        int calls = prefs.getInt(INTERSTITIAL_CALLS, 0) + 1;
        prefs.edit().putInt(INTERSTITIAL_CALLS, calls).apply();
        if (calls % n != 0) {
            return false;
        }
        createAdMobInterstitialRequest();
        final Dialog ad = new Dialog(this);
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView view = ApplibActivities.placeholder(this, R.string.applib_interstitial);
        view.setMinHeight(getResources().getDisplayMetrics().heightPixels / 2);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setContentView(view);
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onAdClosed();
            }
        });
        ad.show();
        return true;
    }

    private class SideMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sideMenuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return sideMenuItems.valueAt(position);
        }

        @Override
        public long getItemId(int position) {
            return sideMenuItems.keyAt(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return sideMenuItems.valueAt(position).createView(BaseAppCompatActivity.this);
        }
    }
}
