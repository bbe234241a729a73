/*
 * Main menu screen: it wires seven buttons to one click handler and sizes the advert banner to the
 * screen height. It also keeps a launch count and a first-launch time in shared preferences, and
 * uses them to show a rating prompt at most once. For as long as the activity lives, it registers
 * a receiver for the prompt's three outcome broadcasts. In onCreate the layout must be set before
 * buttons are looked up, and onPostSetContentView runs last so the advert view already exists.
 */
package com.rennenia.barzellette;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.applib.activity.BaseActivity;
import com.rennenia.applib.logic.Settings;
import com.rennenia.barzellette.broadcasts.RateUsBroadcastReceiver;
import com.rennenia.barzellette.categories.TabCategoryElements;
import com.rennenia.barzellette.listeners.RateUsListener;
import com.google.android.gms.ads.AdRequest;

import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys into Settings.getPrefs: launch count, first-launch timestamp in milliseconds, whether
     * the prompt was shown, and a cancel flag that RateUsBroadcastReceiver clears.
     */
    public static final String APP_OPEN_TIME = "APP_OPEN_TIME";
    public static final String APP_FIRST_ENTER_TIME = "APP_FIRST_ENTER";
    public static final String RATE_US_SHOWN        = "RATE_US_SHOWN";
    public static final  String RATE_US_CANCELED    = "RATE_US_CANCELED";

    /**
     * Created and registered in initRateUs during onCreate; onDestroy relies on that, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private RateUsBroadcastReceiver rateUsBroadcastReceiver;

    /**
     * Request code used when starting the category screen.
     */
    public static final int SHOW_POPUP_CODE = 101;
    /**
     * Result code that onActivityResult checks before finishing this screen.
     */
    private static final int CLOSE_APP_CODE   = 2;

    /**
     * Static, so it holds the app_language string from whichever instance was created last.
     */
    public static String language;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Calls BaseActivity's four-argument onCreate rather than the plain one, which is why the
        // missing-super-call lint check is suppressed.
        super.onCreate(savedInstanceState, 885,0,0);
        setContentView(R.layout.main_activity_layout);

        language = getString(R.string.app_language);
        // A failure while wiring buttons is printed and swallowed, so rate-us setup and banner
        // sizing still run.
        try {
            initializeButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initRateUs();
        
        onPostSetContentView();
    }

    private void initRateUs() {
        // Counts every onCreate, and that includes a recreation after a configuration change.
        Settings.getPrefs(this).edit().putInt(APP_OPEN_TIME, Settings.getPrefs(this).getInt(APP_OPEN_TIME, 0) + 1).apply();
        // Zero means unset, so only the first launch stores the timestamp.
        if (Settings.getPrefs(this).getLong(APP_FIRST_ENTER_TIME, 0) == 0)
            Settings.getPrefs(this).edit().putLong(APP_FIRST_ENTER_TIME, System.currentTimeMillis()).apply();


        // On the very first launch the timestamp was just written, so the 20-hour check fails; the
        // prompt can first appear on a launch at least 20 hours later.
        if (shouldShowRateUs()) {
            rateUs();
            // Marked right after showing, so every later launch fails the last check in
            // shouldShowRateUs.
            Settings.getPrefs(this).edit().putBoolean(RATE_US_SHOWN, true).apply();
        }
        // These action strings must match the ones RateUsBroadcastReceiver switches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_rate_us_rated_clicked");
        filter.addAction("broadcast_rate_us_cancel_clicked");
        filter.addAction("broadcast_rate_us_low_rate_clicked");

        // Both callbacks are empty; the receiver itself updates the cancel flag before calling
        // them.
        rateUsBroadcastReceiver = new RateUsBroadcastReceiver(this, new RateUsListener() {
            @Override
            public void onHideRateUs() {

            }

            @Override
            public void onCancel() {

            }
        });
        registerReceiver(rateUsBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rateUsBroadcastReceiver);
    }
    /**
     * Every check must hold: not premium, first-launch time set, more than 72,000,000 ms (20
     * hours) since then, at least one launch counted, alert enabled and not shown before. Example:
     * first launch at time t, reopened at t+19h gives false, and at t+21h gives true if the rest
     * hold.
     */
    public boolean shouldShowRateUs(){
        return !Settings.isPremiumVersionBought(this)
                && Settings.getPrefs(this).getLong(APP_FIRST_ENTER_TIME, 0) !=0
                && System.currentTimeMillis() - Settings.getPrefs(this).getLong(APP_FIRST_ENTER_TIME, 0) > TimeUnit.HOURS.toMillis(20)
                && Settings.getPrefs(this).getInt(APP_OPEN_TIME, 0) >0
                && isRateUsAlertEnabled()
                && ! Settings.getPrefs(this).getBoolean(RATE_US_SHOWN, false);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * All buttons share onClick; a missing view id throws NullPointerException, which onCreate
     * catches.
     */
    private void initializeButtons() {
        findViewById(R.id.shop_button).setOnClickListener(this);
        findViewById(R.id.play_button).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
        findViewById(R.id.other_apps_button).setOnClickListener(this);
        findViewById(R.id.about_us_button).setOnClickListener(this);
        findViewById(R.id.add_joke_button).setOnClickListener(this);
        findViewById(R.id.facebook_like_button).setOnClickListener(this);
    }


    /**
     * Hides both the banner container and the shop button.
     */
    @Override
    protected void adBlockBought() {
        super.adBlockBought();
        findViewById(R.id.advert).setVisibility(View.GONE);
        findViewById(R.id.shop_button).setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.shop_button:
                buyAdblock();
                break;
            case R.id.share_button:
                share();
                break;
            case R.id.play_button:
                Intent playIntent = new Intent(this, TabCategoryElements.class);
                playIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Reorder-to-front brings an existing category screen forward instead of stacking
                // a new one.
                startActivityForResult(playIntent, SHOW_POPUP_CODE);
                break;
            case R.id.add_joke_button:
                // When offline, an alert is shown and no browser is launched.
                if (!Settings.isOnline(this)) {
                    showAlertOffline();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.jokeapp.example/jokes/it/"));
                startActivity(intent);
                break;
            case R.id.facebook_like_button:
                Intent facebookPage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/JokeAppStudio"));
                startActivity(facebookPage);
                break;
            case R.id.other_apps_button:
                otherApps();
                break;
            case R.id.about_us_button:
                showAboutUsDialog();
                break;
        }
    }

    private void showAboutUsDialog() {
        final Dialog dialog = new Dialog(this);
        // The background is set only if the dialog has a window.
        if(dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.about_us_layout);
        // Keeps the resource string if the lookup fails; otherwise, with versionName "1.2" and
        // applib_version 7, the label reads "v. 1.2.7".
        String versionName = getString(R.string.version_about);
        try {
            versionName = "v. " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "." + getResources().getInteger(R.integer.applib_version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) dialog.findViewById(R.id.about_version)).setText(versionName);
        dialog.findViewById(R.id.about_us_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.about_www)).setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.about_email_exa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recomputed at click time with the same fallback as the label.
                String versionName = getString(R.string.version_about);
                try {
                    versionName = "v. " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "." + getResources().getInteger(R.integer.applib_version);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle mail.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail_addr)});
                // Blank lines and a separator come first, so the user types above the app version,
                // Android release and device model.
                i.putExtra(Intent.EXTRA_TEXT, "\n\n--------------------------------------------------" +
                        "\nAPP: " + getString(R.string.app_name) + " " + versionName +
                        "\nVersion: " + Build.VERSION.RELEASE +
                        "\nModel: " + Build.MODEL);
                try {
                    startActivity(Intent.createChooser(i, ""));
                } catch(ActivityNotFoundException ex) {
                    Toast.makeText(MainActivity.this, "Not found any app to send email", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 together with CLOSE_APP_CODE finishes this screen; any other pair
        // does nothing here.
        if(requestCode == 0 && resultCode == CLOSE_APP_CODE) {
            finish();
        }
    }

    @Override
    protected void onPostSetContentView() {
        final View advertLayout = findViewById( R.id.advert );

        // When ads are blocked or the view is absent, the height declared in the layout stays.
        if ( advertLayout != null && !Settings.isAdBlocked( this ) )
        {
            // The height is set before the superclass step runs.
            advertLayout.getLayoutParams().height = getBannerHeight();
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

    @Override
    protected boolean hideBannerOffline() {
        return true;
    }

    /**
     * Picks a banner height from the screen height in dp and returns it in pixels.
     */
    private int getBannerHeight()
    {

        final DisplayMetrics metrics        = getResources().getDisplayMetrics();

        // Pixels divided by density give dp: for example 1920 px at density 3.0 gives 640 dp.
        int deviceHeight = Math.round( metrics.heightPixels / metrics.density );

        // More than 720 dp gives 90, less than 400 gives 32, anything else gives 50; so 640 dp
        // gives 50.
        if (deviceHeight > 720)
            deviceHeight = 90;
        else if (deviceHeight < 400)
            deviceHeight = 32;
        else
            deviceHeight = 50;

        // Converts back to pixels: 50 dp at density 3.0 gives 150 px.
        return Math.round( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, deviceHeight, metrics ) );
    }

    @Override
    protected boolean showBackPressAgainMessage() {
        return true;
    }
}
