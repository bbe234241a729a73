package com.rennenia.barzellette.listeners;

/**
 * Implementers must supply both callbacks.
 */
public interface RateUsListener {
    void onCancel();
    void onHideRateUs();
}
