package com.rennenia.applib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.applib.R;
import com.rennenia.applib.logic.Settings;

/**
 * Stand-in for the maker's library com.rennenia.applib, which is not served anywhere: what
 * BaseActivity and BaseAppCompatActivity share, written once.
 */
final class ApplibActivities {

    static final String RATED = "applib_rate_us_rated";

    private ApplibActivities() {
    }

    /**
     * Shows the banner stand-in in the view advert, or hides advert while ads are blocked, or
     * while offline when hideOffline is set.
     */
    static void showBanner(Activity activity, boolean hideOffline) {
        View advert = activity.findViewById(R.id.advert);
        if (advert == null) {
            return;
        }
        if (Settings.isAdBlocked(activity) || (hideOffline && !Settings.isOnline(activity))) {
            advert.setVisibility(View.GONE);
            return;
        }
        advert.setVisibility(View.VISIBLE);
        if (advert instanceof ViewGroup && ((ViewGroup) advert).getChildCount() == 0) {
            ((ViewGroup) advert).addView(placeholder(activity, R.string.applib_advert),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    static TextView placeholder(Activity activity, int text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xFFFFF59D);
        return view;
    }

    /**
     * The billing stand-in: true when the store answers paid; otherwise the user is told that the
     * purchase can't be made.
     */
    static boolean buyAdblock(Activity activity) {
        if (Settings.isAdBlocked(activity)) {
            return true;
        }
        Toast.makeText(activity, R.string.applib_purchase_unavailable, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Each answer is sent as the broadcast the app listens for; a rating also ends the asking.
     */
    static void rateUs(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.applib_rate_us_title)
                .setPositiveButton(R.string.applib_rate_us_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rated(activity, "broadcast_rate_us_rated_clicked");
                        openPage(activity, "market://details?id=" + activity.getPackageName());
                    }
                })
                .setNeutralButton(R.string.applib_rate_us_low_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rated(activity, "broadcast_rate_us_low_rate_clicked");
                    }
                })
                .setNegativeButton(R.string.applib_rate_us_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.sendBroadcast(new Intent("broadcast_rate_us_cancel_clicked"));
                    }
                })
                .show();
    }

    private static void rated(Activity activity, String action) {
        Settings.getPrefs(activity).edit().putBoolean(RATED, true).apply();
        activity.sendBroadcast(new Intent(action));
    }

    static void openPage(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
