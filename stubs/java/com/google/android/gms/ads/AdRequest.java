package com.google.android.gms.ads;

/**
 * Plain stand-in for the ads library's AdRequest (not served here): the base activities build one
 * for the banner and the interstitial stand-ins, which show no real ads.
 */
public class AdRequest {
}
