package com.rennenia.applib.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * Stand-in for the maker's library com.rennenia.applib, which is not served anywhere: the app's
 * preferences, the connection state and the billing stand-in.
 */
public class Settings {

    /**
     * The billing stand-in: the store answers unpaid. Only a test's own call sets it paid.
     */
    private static boolean bought = false;

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isPremiumVersionBought(Context context) {
        return bought;
    }

    public static boolean isAdBlocked(Context context) {
        return bought;
    }

    /**
     * For tests only: what the store answers from now on.
     */
    public static void setStoreAnswerForTest(boolean paid) {
        bought = paid;
    }
}
