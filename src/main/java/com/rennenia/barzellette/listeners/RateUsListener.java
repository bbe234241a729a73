package com.rennenia.barzellette.listeners;

/**
 * Implementers must supply both callbacks. The second name starts with a capital O.
 */
public interface RateUsListener {
    void onCancel();
    void OnHideRateUs();
}
