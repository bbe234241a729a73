/*
 * Turns the rating prompt's outcome broadcasts into listener calls. A cancel only calls onCancel.
 * Either rating outcome first sets RATE_US_CANCELED to false in the held activity's preferences,
 * then calls onHideRateUs. Any other action does nothing.
 */
package com.rennenia.barzellette.broadcasts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennenia.applib.logic.Settings;
import com.rennenia.barzellette.MainActivity;
import com.rennenia.barzellette.listeners.RateUsListener;

public class RateUsBroadcastReceiver extends BroadcastReceiver{

    /**
     * Preferences are read through this activity rather than through the context passed to
     * onReceive.
     */
    private final Activity activity;
    private final RateUsListener listener;

    public RateUsBroadcastReceiver(Activity activity, RateUsListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        // A null intent is ignored.
        if(intent != null){
            switch (intent.getAction()){
                case "broadcast_rate_us_cancel_clicked":
                    listener.onCancel();
                    break;

                case "broadcast_rate_us_rated_clicked":
                case "broadcast_rate_us_low_rate_clicked":
                    // Both rating outcomes clear RATE_US_CANCELED, while a cancel leaves the
                    // preferences untouched.
                    Settings.getPrefs(activity).edit().putBoolean(MainActivity.RATE_US_CANCELED, false).apply();
                    // Called after the preference write has been queued with apply.
                    listener.onHideRateUs();
                    break;
            }
        }
    }
}
