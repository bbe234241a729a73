package com.google.android.gms.ads;

/**
 * Plain stand-in for the ads library's AdListener (not served here): the callbacks the app
 * overrides. The interstitial stand-in calls onAdClosed when its placeholder is closed.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
