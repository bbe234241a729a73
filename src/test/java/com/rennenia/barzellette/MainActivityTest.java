/*
 * Checks the main screen's behaviour through AppSteps. Each test starts MainActivity and acts on a
 * button, the back key or stored preferences, then reads the result from preferences, started
 * intents, dialogs or toasts. Settings.setStoreAnswerForTest switches the app between unpaid and
 * paid answers, and AppSteps resets it after each test.
 */
package com.rennenia.barzellette;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.rennenia.applib.logic.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppSteps {

    private SharedPreferences prefs() {
        return Settings.getPrefs(context);
    }

    /**
     * Converts dp to pixels the way layout sizes are, rounding: at density 2, dp(50) is 100.
     */
    private int dp(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns null when the click started no screen, which the offline check below relies on.
     */
    private Intent nextStarted(MainActivity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startShowsTheMenuCountsTheOpenAndKeepsTheFirstStartTime() {
        MainActivity main = start(MainActivity.class, null);
        for (int id : new int[]{R.id.play_button, R.id.share_button, R.id.shop_button, R.id.other_apps_button,
                R.id.about_us_button, R.id.add_joke_button, R.id.facebook_like_button, R.id.advert}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // The open counter is 1 after the first start and 2 after the second, while the
        // first-start time is written once and then kept.
        assertEquals(1, prefs().getInt(MainActivity.APP_OPEN_TIME, 0));
        long firstStart = prefs().getLong(MainActivity.APP_FIRST_ENTER_TIME, 0);
        assertTrue(firstStart > 0);
        assertFalse(prefs().getBoolean(MainActivity.RATE_US_SHOWN, false));

        start(MainActivity.class, null);
        assertEquals(2, prefs().getInt(MainActivity.APP_OPEN_TIME, 0));
        assertEquals(firstStart, prefs().getLong(MainActivity.APP_FIRST_ENTER_TIME, 0));
    }

    @Test
    public void bannerHeightFollowsTheScreenHeight() {
        // Each qualifier change applies to the next started screen: 800 dp tall gives a 90 dp
        // banner, 640 dp gives 50 dp and 380 dp gives 32 dp.
        RuntimeEnvironment.setQualifiers("w360dp-h800dp");
        assertEquals(dp(90), start(MainActivity.class, null).findViewById(R.id.advert).getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        assertEquals(dp(50), start(MainActivity.class, null).findViewById(R.id.advert).getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("w360dp-h380dp");
        assertEquals(dp(32), start(MainActivity.class, null).findViewById(R.id.advert).getLayoutParams().height);
    }

    @Test
    public void rateUsPromptComesOnceMoreThanTwentyHoursAfterTheFirstStart() {
        long now = System.currentTimeMillis();
        // One minute short of twenty hours before now: too early, so the prompt is not marked
        // shown.
        prefs().edit().putLong(MainActivity.APP_FIRST_ENTER_TIME, now - TimeUnit.HOURS.toMillis(20) + 60000).apply();
        start(MainActivity.class, null);
        assertFalse(prefs().getBoolean(MainActivity.RATE_US_SHOWN, false));

        // Twenty-one hours back crosses the threshold, so this start shows the prompt and records
        // it.
        prefs().edit().putLong(MainActivity.APP_FIRST_ENTER_TIME, now - TimeUnit.HOURS.toMillis(21)).apply();
        start(MainActivity.class, null);
        assertTrue(prefs().getBoolean(MainActivity.RATE_US_SHOWN, false));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.dismiss();

        // RATE_US_SHOWN is already true, so no new prompt is made and the latest dialog is still
        // the dismissed one.
        start(MainActivity.class, null);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rateUsPromptNeverComesForPremiumUsers() {
        Settings.setStoreAnswerForTest(true);
        // Old enough to qualify, yet with the paid answer the prompt is never marked shown.
        prefs().edit().putLong(MainActivity.APP_FIRST_ENTER_TIME, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(21)).apply();
        start(MainActivity.class, null);
        assertFalse(prefs().getBoolean(MainActivity.RATE_US_SHOWN, false));
    }

    @Test
    public void aboutUsShowsTheVersionALinkAndAMailChooser() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.about_us_button).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("v. 1.0.12", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        CharSequence www = ((TextView) about.findViewById(R.id.about_www)).getText();
        assertEquals(1, ((Spanned) www).getSpans(0, www.length(), URLSpan.class).length);

        about.findViewById(R.id.about_email_exa).performClick();
        // The click starts a chooser whose EXTRA_INTENT carries the actual send intent that the
        // assertions read.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@jokeapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("APP: Barzellette v. 1.0.12"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model: "));

        about.findViewById(R.id.about_us_close).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void shareTheAppOpensAChooserWithTheStoreLink() {
        MainActivity main = start(MainActivity.class, null);
        Intent chooser = nextStarted(main, R.id.share_button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.rennenia.barzellette"));
    }

    @Test
    public void addJokeOpensTheWebPageOnlineAndTheOfflineAlertOffline() {
        MainActivity main = start(MainActivity.class, null);
        assertEquals("http://apps.jokeapp.example/jokes/it/", nextStarted(main, R.id.add_joke_button).getDataString());
        assertEquals("http://m.facebook.com/JokeAppStudio", nextStarted(main, R.id.facebook_like_button).getDataString());
        assertTrue(nextStarted(main, R.id.other_apps_button).getDataString().startsWith("https://play.google.com/store/apps/developer"));

        // With no active network the app is offline: the click starts nothing and shows the
        // offline alert instead.
        shadowOf((ConnectivityManager) context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(null, nextStarted(main, R.id.add_joke_button));
        assertEquals("Nessuna connessione a Internet",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void shopLeavesTheAppUnpaidUntilTheStoreAnswersPaid() {
        MainActivity main = start(MainActivity.class, null);
        // With the unpaid answer the shop only shows a toast and leaves the banner and shop button
        // visible; with the paid answer both disappear.
        main.findViewById(R.id.shop_button).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.advert).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.shop_button).getVisibility());

        Settings.setStoreAnswerForTest(true);
        main.findViewById(R.id.shop_button).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.advert).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.shop_button).getVisibility());
    }

    @Test
    public void firstBackAsksToPressAgainAndTheSecondLeaves() {
        MainActivity main = start(MainActivity.class, null);
        // The first back only shows the hint toast; the second finishes the screen.
        main.onBackPressed();
        assertEquals("Premi di nuovo Indietro per uscire", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
