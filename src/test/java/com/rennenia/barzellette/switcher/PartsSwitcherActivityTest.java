/*
 * Drives the joke viewer directly with the same extras that a category list sends: the category,
 * the joke id, a count of three and a zero-based position. It checks the page counter, the
 * category title, the sender line, marking a joke as read, the limits of paging, the favourite
 * toggle and the share chooser. One test follows the interstitial dialog. After a run of page
 * changes, a dialog opens and blocks paging and the back key until it is dismissed. Clicks go
 * through counterAfter, which lets pending work run before it reads the "n/3" counter.
 */
package com.rennenia.barzellette.switcher;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rennenia.barzellette.AppSteps;
import com.rennenia.barzellette.R;
import com.rennenia.barzellette.settings.AppStates;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartsSwitcherActivityTest extends AppSteps {

    /**
     * COUNT is always 3 here, and position is zero-based, so the counter shows position + 1 over
     * 3.
     */
    private PartsSwitcherActivity viewer(int categoryId, String name, int dataId, int position) {
        Intent intent = new Intent(context, PartsSwitcherActivity.class)
                .putExtra(AppStates.PART_SWITCHER_COLLECTION_ID, AppStates.CATEGORY_LIST)
                .putExtra(AppStates.CATEGORY_COLLECTION_ID, AppStates.CATEGORY_ALL_LIST)
                .putExtra("CATEGORY_ID", categoryId).putExtra("CATEGORY_NAME", name)
                .putExtra("DATA_ID", dataId).putExtra("COUNT", 3).putExtra("POSITION", position);
        return start(PartsSwitcherActivity.class, intent);
    }

    /**
     * Gives the drawable resource that the background was created from, which tells the add
     * selector and the remove selector apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private String counterAfter(PartsSwitcherActivity viewer, int buttonId) {
        viewer.findViewById(buttonId).performClick();
        // Lets the work queued by the click run, so that the counter shows the page the click led
        // to.
        idle();
        return text(viewer, R.id.page_number_switcher_pager);
    }

    @Test
    public void theViewerShowsTheJokeItsNumberAndCategoryAndMarksItRead() {
        PartsSwitcherActivity viewer = viewer(1, "Animali", 2, 1);
        assertEquals("2/3", text(viewer, R.id.page_number_switcher_pager));
        TextView counter = (TextView) viewer.findViewById(R.id.page_number_switcher_pager);
        // The counter must be wide enough to draw "2/3" in full. Its width minus both total
        // paddings is at least the measured text width.
        assertTrue(counter.getWidth() - counter.getTotalPaddingLeft() - counter.getTotalPaddingRight() >= counter.getPaint().measureText("2/3"));
        assertEquals("Animali", text(viewer, R.id.switcher_category_title));
        assertTrue(PartsSwitcherActivity.shareText.startsWith("Un gatto dice"));
        // Only the joke on screen, id 2, is marked read. Joke 1, the one before it, stays unread.
        assertEquals(1, intQuery("SELECT is_read FROM DATA WHERE _id = 2"));
        assertEquals(0, intQuery("SELECT is_read FROM DATA WHERE _id = 1"));
        assertEquals(R.drawable.add_to_fav_selector, background(viewer.findViewById(R.id.add_to_fav_button)));
    }

    @Test
    public void jokesFromUsersComeNewestFirstWithTheirSender() {
        // Jokes sent by users are ordered newest first, so joke 15 sits at position 0 and shows
        // "1/3".
        PartsSwitcherActivity viewer = viewer(5, "Od u\u017cytkownik\u00f3w", 15, 0);
        assertEquals("1/3", text(viewer, R.id.page_number_switcher_pager));
        assertTrue(PartsSwitcherActivity.shareText.contains("idraulico"));
        assertEquals("Inviata da: Luca", text(viewer, R.id.fragment_sent_by));
    }

    @Test
    public void previousStopsAtTheFirstJokeAndNextAtTheLast() {
        PartsSwitcherActivity viewer = viewer(1, "Animali", 1, 0);
        // From position 0, previous stays on "1/3". Next moves to "2/3" and "3/3", then stays on
        // "3/3".
        assertEquals("1/3", counterAfter(viewer, R.id.prev_joke_button));
        assertEquals("2/3", counterAfter(viewer, R.id.next_joke_button));
        assertEquals("3/3", counterAfter(viewer, R.id.next_joke_button));
        assertEquals("3/3", counterAfter(viewer, R.id.next_joke_button));
        // The random button may land on any of the three jokes.
        assertTrue(counterAfter(viewer, R.id.switcher_random_joke_button).matches("[123]/3"));
        viewer.findViewById(R.id.switcher_back_button).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theInterstitialLocksTheButtonsUntilItIsClosed() {
        PartsSwitcherActivity viewer = viewer(1, "Animali", 1, 0);
        // Four page changes, ending on "1/3", bring no dialog. The fifth change still moves to
        // "2/3" and opens the interstitial.
        counterAfter(viewer, R.id.next_joke_button);
        counterAfter(viewer, R.id.next_joke_button);
        counterAfter(viewer, R.id.prev_joke_button);
        assertEquals("1/3", counterAfter(viewer, R.id.prev_joke_button));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("2/3", counterAfter(viewer, R.id.next_joke_button));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // While the dialog shows, next leaves the counter on "2/3", and back does not finish the
        // activity.
        assertEquals("2/3", counterAfter(viewer, R.id.next_joke_button));
        viewer.onBackPressed();
        assertFalse(viewer.isFinishing());

        // Dismissing the dialog and letting its callbacks run unlocks the buttons, so next reaches
        // "3/3".
        ad.dismiss();
        idle();
        assertEquals("3/3", counterAfter(viewer, R.id.next_joke_button));
    }

    @Test
    public void theFavouriteButtonTogglesTheJokeWithAToast() {
        PartsSwitcherActivity viewer = viewer(3, "Medici", 7, 0);
        View button = viewer.findViewById(R.id.add_to_fav_button);
        // Each click flips is_favourite for joke 7. It also shows the matching toast and swaps the
        // background between the remove and add selectors.
        button.performClick();
        assertEquals("Aggiunta ai preferiti", ShadowToast.getTextOfLatestToast());
        assertEquals(1, intQuery("SELECT is_favourite FROM DATA WHERE _id = 7"));
        assertEquals(R.drawable.rem_from_fav_selector, background(button));

        button.performClick();
        assertEquals("Rimossa dai preferiti", ShadowToast.getTextOfLatestToast());
        assertEquals(0, intQuery("SELECT is_favourite FROM DATA WHERE _id = 7"));
        assertEquals(R.drawable.add_to_fav_selector, background(button));
    }

    @Test
    public void shareSendsTheJokeWithTheFooterThroughAChooser() {
        PartsSwitcherActivity viewer = viewer(3, "Medici", 8, 1);
        viewer.findViewById(R.id.pager_share_button).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent. Its text is the joke followed by the " (da
        // Barzellette)" footer.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Una barzelletta per te", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\u00abDottore, ho perso la memoria.\u00bb \u00abDa quando?\u00bb \u00abDa quando cosa?\u00bb (da Barzellette)",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
