package com.rennenia.applib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.rennenia.applib.R;
import com.rennenia.applib.logic.Settings;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the maker's library com.rennenia.applib, which is not served anywhere: the base of
 * the app's plain activities, with the banner, the shop, sharing, rate us and the back-press
 * question.
 */
public abstract class BaseActivity extends Activity {

    private long lastBackPress = -1;

    /**
     * The app id and the two flags of the maker's library are not used by this stand-in.
     */
    protected void onCreate(Bundle savedInstanceState, int appId, int flagA, int flagB) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onPostSetContentView();
    }

    protected void onPostSetContentView() {
        createAdMobBannerRequest();
        ApplibActivities.showBanner(this, hideBannerOffline());
    }

    protected void adBlockBought() {
        ApplibActivities.showBanner(this, hideBannerOffline());
    }

    protected void buyAdblock() {
        if (ApplibActivities.buyAdblock(this)) {
            adBlockBought();
        }
    }

    protected void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.applib_share_text) + " "
                + getString(getApplicationInfo().labelRes)
                + " https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, getString(getApplicationInfo().labelRes)));
    }

    protected void otherApps() {
        ApplibActivities.openPage(this, "https://play.google.com/store/apps/developer?id=JokeAppStudio");
    }

    protected void showAlertOffline() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.applib_no_connection)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    protected void rateUs() {
        ApplibActivities.rateUs(this);
    }

    protected boolean isRateUsAlertEnabled() {
        return !Settings.getPrefs(this).getBoolean(ApplibActivities.RATED, false);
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

    protected boolean showBackPressAgainMessage() {
        return false;
    }

    /**
     * With the question on, the first back only asks to press again, and a second back within two
     * seconds leaves.
     */
    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (showBackPressAgainMessage() && (lastBackPress < 0 || now - lastBackPress > 2000)) {
            lastBackPress = now;
            Toast.makeText(this, R.string.applib_press_back_again, Toast.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();
    }
}
