/*
 * Drives the tabs screen that the play button opens, through AppSteps: the category and favourites
 * tabs, search, the side menu, the drawer and back handling. Tests prepare the jokes database with
 * exec or addJokes before play, because the screen reads it when it starts. They call
 * runBackground where the favourites load in an AsyncTask. The private helpers read the side menu
 * by item ids, advance the drawer's animation in fixed steps and find the first fragment of a
 * type. PolishHost swaps the app language to check the category list's other ordering.
 */
package com.rennenia.barzellette.categories;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenia.applib.logic.Settings;
import com.rennenia.barzellette.AppSteps;
import com.rennenia.barzellette.MainActivity;
import com.rennenia.barzellette.R;
import com.rennenia.barzellette.adapters.FindFragmentPagerAdapter;
import com.rennenia.barzellette.adapters.FragmentPagerAdapter;
import com.rennenia.barzellette.elements.CategoryElementsActivity;
import com.rennenia.barzellette.switcher.PartsSwitcherActivity;
import com.rennenia.barzellette.views.SlidingTabLayout;
import com.quinny898.library.persistentsearch.SearchBox;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabCategoryElementsTest extends AppSteps {

    /**
     * Starts after the header rows so that only menu entries are returned, as their item ids.
     */
    private static List<Long> sideMenuIds(TabCategoryElements tabs) {
        ListView sideMenu = tabs.findViewById(R.id.applib_side_menu);
        List<Long> ids = new ArrayList<>();
        for (int i = sideMenu.getHeaderViewsCount(); i < sideMenu.getAdapter().getCount(); i++) {
            ids.add(sideMenu.getAdapter().getItemId(i));
        }
        return ids;
    }

    private static void clickSideMenu(TabCategoryElements tabs, long id) {
        ListView sideMenu = tabs.findViewById(R.id.applib_side_menu);
        // The row position counts the headers first; an id not in the menu gives indexOf -1 and so
        // points at the last header instead.
        int position = sideMenu.getHeaderViewsCount() + sideMenuIds(tabs).indexOf(id);
        sideMenu.performItemClick(sideMenu.getAdapter().getView(position, null, sideMenu), position, id);
    }

    private void settleDrawer(DrawerLayout drawer) {
        // About 1.6 seconds in 16 ms frames. Each computeScroll moves the drawer one step of its
        // open or close animation, so without it the drawer would not settle in the test.
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static <T extends Fragment> T fragment(TabCategoryElements tabs, Class<T> type) {
        // Returns the first match in the activity's own fragment manager; pages inside pagers are
        // found with pageList instead.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void playOpensTheTabsUnderTheToolbarWithADrawerAndABanner() {
        TabCategoryElements tabs = play();
        SlidingTabLayout strip = tabs.findViewById(R.id.toolbar_tabs);
        ViewPager pager = tabs.findViewById(R.id.main_pager);
        // Two tabs; tapping the second moves the pager to page index 1 through the strip's click
        // listener.
        assertEquals(2, strip.getChildCount());
        assertEquals("Categorie", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Preferiti", ((TextView) strip.getChildAt(1)).getText().toString());
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        assertEquals(View.VISIBLE, tabs.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.advert).getVisibility());
        assertFalse(((DrawerLayout) tabs.findViewById(R.id.applib_drawer)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void categoriesLeaveOutTheAdultOneMoveTheLastFirstAndOpenByTheShownName() {
        TabCategoryElements tabs = play();
        ListView list = tabs.findViewById(android.R.id.list);
        // In the app's own language the first row keeps the white text colour, while the Polish
        // test below shows the same first row in red.
        assertEquals(Arrays.asList("Od u\u017cytkownik\u00f3w", "Animali", "Scuola", "Medici"), rows(list));
        int white = ContextCompat.getColor(context, R.color.textWhite);
        assertEquals(white, ((TextView) list.getAdapter().getView(0, null, list)).getCurrentTextColor());

        // Row 1 opens category 1 and passes the row's shown name as CATEGORY_NAME, the extras that
        // CategoryElementsActivity reads.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CategoryElementsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("CATEGORY_ID", 0));
        assertEquals("Animali", open.getStringExtra("CATEGORY_NAME"));
    }

    /** A host screen whose app language reads "Polski". */
    public static class PolishHost extends FragmentActivity {
        private Resources polish;

        @Override
        public Resources getResources() {
            if (polish == null) {
                Resources base = super.getResources();
                polish = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.app_language ? "Polski" : super.getString(id);
                    }
                };
            }
            return polish;
        }
    }

    @Test
    public void polishCategoriesComeReversedWithTheFirstShownRed() {
        PolishHost host = start(PolishHost.class, null);
        // commitNow attaches the fragment at once, so its list can be read without idling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryListFragment()).commitNow();
        ListView list = host.findViewById(android.R.id.list);
        // Under Polish the three named categories come in reverse order after the first row, and
        // only the first row is red.
        assertEquals(Arrays.asList("Od u\u017cytkownik\u00f3w", "Medici", "Scuola", "Animali"), rows(list));
        assertEquals(ContextCompat.getColor(context, R.color.textRed), ((TextView) list.getAdapter().getView(0, null, list)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(context, R.color.textWhite), ((TextView) list.getAdapter().getView(1, null, list)).getCurrentTextColor());
    }

    @Test
    public void favouritesTabListsTheFavouritesLoadedInTheBackgroundAndOpensTheViewer() {
        // Two jokes are marked favourite before the screen starts, since the screen reads them on
        // start.
        exec("UPDATE DATA SET is_favourite = 1 WHERE _id IN (2, 7)");
        TabCategoryElements tabs = play();
        // The loader stays visible while the favourites load waits in the paused executor, and
        // goes once runBackground lets it finish.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.loader_view).getVisibility());
        runBackground();
        assertEquals(View.GONE, tabs.findViewById(R.id.loader_view).getVisibility());

        ListView list = pageList(fragment(tabs, FavouritiesPagerFragment.class), 1, R.id.favourities_items_list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(rows(list).get(1).startsWith("\u00abDottore, vedo doppio!"));
        shadowOf(list).performItemClick(1);
        PartsSwitcherActivity viewer = follow(tabs, PartsSwitcherActivity.class);
        // Tapping row 1 of two favourites opens the viewer at the second joke, shown 1-based as
        // 2/2.
        assertEquals("2/2", text(viewer, R.id.page_number_switcher_pager));
    }

    @Test
    public void favouritesComeFiftyAPageAndATapOnTheThirdPageSendsItsPosition() {
        ActivityController<TabCategoryElements> controller = null;
        // Pairs of favourite count and expected page count, fifty jokes a page: 0 gives 0, 50
        // gives 1, 51 gives 2 and 101 gives 3.
        int[][] pagesForCount = {{0, 0}, {50, 1}, {51, 2}, {101, 3}};
        int favourites = 0;
        for (int[] expected : pagesForCount) {
            // Adds only the difference from the previous count, so going from 50 to 51 adds one
            // more.
            addJokes(expected[0] - favourites, "preferita", true);
            favourites = expected[0];
            if (controller == null) {
                MainActivity main = start(MainActivity.class, null);
                main.findViewById(R.id.play_button).performClick();
                controller = controller(TabCategoryElements.class, shadowOf(main).getNextStartedActivity());
            } else {
                // Later rounds pause and resume the same screen so it reloads the favourites with
                // the added rows.
                controller.pause().resume();
            }
            runBackground();
            ViewPager pager = controller.get().findViewById(R.id.favourities_pager);
            assertEquals(expected[1], pager.getAdapter().getCount());
        }
        ((ViewPager) controller.get().findViewById(R.id.favourities_pager)).setCurrentItem(2);
        // Page 3 of 101 favourites holds just the 101st, so a tap on its first row sends position
        // 100 (two pages of 50, plus 0) with count 101.
        ListView thirdPage = pageList(fragment(controller.get(), FavouritiesPagerFragment.class), 3, R.id.favourities_items_list);
        assertEquals(1, thirdPage.getAdapter().getCount());
        shadowOf(thirdPage).performItemClick(0);
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(100, open.getIntExtra("POSITION", -1));
        assertEquals(101, open.getIntExtra("COUNT", -1));
        assertEquals(13, open.getIntExtra("_COLLECTION", -1));
    }

    @Test
    public void searchListsTheJokesHoldingTheWordAndClosingBringsTheTabsBack() {
        TabCategoryElements tabs = play();
        runBackground();
        ViewPager pager = tabs.findViewById(R.id.main_pager);
        SearchBox box = tabs.findViewById(R.id.searchbox);
        ((Toolbar) tabs.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        idle();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.toolbar_tabs).getVisibility());
        assertTrue(pager.getAdapter() instanceof FindFragmentPagerAdapter);

        EditText field = child(box, EditText.class, null);
        field.setText("dottore");
        // onEditorAction with IME_ACTION_SEARCH submits the word as the keyboard's search key
        // would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        ListView results = pageList(((FindFragmentPagerAdapter) pager.getAdapter()).getFragment(), 1, R.id.found_items_list);
        assertEquals(3, results.getAdapter().getCount());
        assertTrue(rows(results).get(0).startsWith("\u00abDottore, vedo doppio!"));
        // Tapping the third of three results sends position 2 with the search word, so the viewer
        // can repeat the search and show 3/3.
        shadowOf(results).performItemClick(2);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(12, open.getIntExtra("_COLLECTION", -1));
        assertEquals("dottore", open.getStringExtra("SEARCH_STRING"));
        assertEquals(2, open.getIntExtra("POSITION", -1));
        assertEquals("3/3", text(start(PartsSwitcherActivity.class, open), R.id.page_number_switcher_pager));

        // The first back leaves the search pager in place; only the second restores the tabs, and
        // neither finishes the screen.
        tabs.onBackPressed();
        assertTrue(pager.getAdapter() instanceof FindFragmentPagerAdapter);
        tabs.onBackPressed();
        assertTrue(pager.getAdapter() instanceof FragmentPagerAdapter);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.toolbar_tabs).getVisibility());
        assertEquals(View.GONE, box.getVisibility());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void clearingTheSearchBringsTheTabsBackAndANewSearchShowsItsResults() {
        addJokes(4, "arbitro", false);
        TabCategoryElements tabs = play();
        ViewPager pager = tabs.findViewById(R.id.main_pager);
        SearchBox box = tabs.findViewById(R.id.searchbox);
        ((Toolbar) tabs.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        EditText field = child(box, EditText.class, null);
        field.setText("arbitro");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // toggleSearch, then a click on the box's close control (found by its text), clears the
        // search, which brings the normal tabs back.
        box.toggleSearch();
        child(box, TextView.class, "\u2715").performClick();
        idle();
        assertTrue(pager.getAdapter() instanceof FragmentPagerAdapter);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.toolbar_tabs).getVisibility());

        // The same field takes a new search, which hides the tabs again; each of the three results
        // holds the word, in any case.
        field.setText("dottore");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.GONE, tabs.findViewById(R.id.toolbar_tabs).getVisibility());
        ListView results = pageList(((FindFragmentPagerAdapter) pager.getAdapter()).getFragment(), 1, R.id.found_items_list);
        assertEquals(3, results.getAdapter().getCount());
        for (String row : rows(results)) {
            assertTrue(row, row.toLowerCase().contains("dottore"));
        }
    }

    @Test
    public void favouritesStillComeAfterTheSearchOpenedDuringTheirLoad() {
        exec("UPDATE DATA SET is_favourite = 1 WHERE _id IN (2, 7)");
        TabCategoryElements tabs = play();
        ((Toolbar) tabs.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // Search opens while the favourites load is still queued. The queued load then runs, and
        // after back a second run still fills the favourites page with both jokes.
        runBackground();
        tabs.onBackPressed();
        runBackground();
        assertEquals(2, pageList(fragment(tabs, FavouritiesPagerFragment.class), 1, R.id.favourities_items_list).getAdapter().getCount());
    }

    @Test
    public void searchResultsComeFiftyAPage() {
        addJokes(50, "pagina", false);
        TabCategoryElements tabs = play();
        ViewPager pager = tabs.findViewById(R.id.main_pager);
        ((Toolbar) tabs.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The finder is searched directly, without the keyboard: no match gives no pages, 50
        // matches give one page and 51 give two.
        FindItemPagerFragment finder = ((FindFragmentPagerAdapter) pager.getAdapter()).getFragment();
        ViewPager results = finder.getView().findViewById(R.id.finder_pager);
        finder.search("nessuna parola simile");
        assertEquals(0, results.getAdapter().getCount());
        finder.search("pagina");
        assertEquals(1, results.getAdapter().getCount());
        addJokes(1, "pagina", false);
        finder.search("pagina");
        // idle lets the pager create the second page's view before it is read.
        idle();
        assertEquals(2, results.getAdapter().getCount());
        ListView secondPage = pageList(finder, 2, R.id.found_items_list);
        shadowOf(secondPage).performItemClick(0);
        // The first row of page 2 is overall position 50: one page of 50, plus 0.
        assertEquals(50, shadowOf(tabs).getNextStartedActivity().getIntExtra("POSITION", -1));
    }

    @Test
    public void rateUsAnswersPutTheSideMenuEntryInAndTakeItAway() {
        // With the prompt already shown, the side menu carries the rate entry 1500 beside the
        // about entry 1400.
        Settings.getPrefs(context).edit().putBoolean(MainActivity.RATE_US_SHOWN, true).apply();
        TabCategoryElements tabs = play();
        assertEquals(Arrays.asList(1400L, 1500L), sideMenuIds(tabs));

        clickSideMenu(tabs, 1500);
        // The positive answer removes the entry, stores RATE_US_CANCELED as false and opens the
        // app's store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(1400L), sideMenuIds(tabs));
        assertFalse(Settings.getPrefs(context).getBoolean(MainActivity.RATE_US_CANCELED, true));
        assertEquals("market://details?id=com.rennenia.barzellette", shadowOf(tabs).getNextStartedActivity().getDataString());

        // A cancel broadcast puts the entry back and a low-rate broadcast takes it away again. A
        // new tabs screen from play also lacks it, so that answer is kept.
        context.sendBroadcast(new Intent("broadcast_rate_us_cancel_clicked"));
        idle();
        assertEquals(Arrays.asList(1400L, 1500L), sideMenuIds(tabs));
        context.sendBroadcast(new Intent("broadcast_rate_us_low_rate_clicked"));
        idle();
        assertEquals(Arrays.asList(1400L), sideMenuIds(tabs));
        assertEquals(Arrays.asList(1400L), sideMenuIds(play()));
    }

    @Test
    public void rateUsEntryNeverComesForPremiumUsers() {
        Settings.setStoreAnswerForTest(true);
        Settings.getPrefs(context).edit().putBoolean(MainActivity.RATE_US_SHOWN, true).apply();
        TabCategoryElements tabs = play();
        // Under the paid answer, even a cancel broadcast does not add the rate entry.
        context.sendBroadcast(new Intent("broadcast_rate_us_cancel_clicked"));
        idle();
        assertEquals(Arrays.asList(1400L), sideMenuIds(tabs));
    }

    @Test
    public void sideMenuOpensFromTheToggleWithItsHeaderAndAboutUs() {
        TabCategoryElements tabs = play();
        DrawerLayout drawer = tabs.findViewById(R.id.applib_drawer);
        // The drawer toggle is taken to be the toolbar's first ImageButton child.
        child((Toolbar) tabs.findViewById(R.id.toolbar), ImageButton.class, null).performClick();
        settleDrawer(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ListView sideMenu = tabs.findViewById(R.id.applib_side_menu);
        // Row 0 is the header view: the app name on the primary colour.
        TextView header = (TextView) sideMenu.getAdapter().getView(0, null, sideMenu);
        assertEquals("Barzellette", header.getText().toString());
        assertEquals(ContextCompat.getColor(context, R.color.ColorPrimary), ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(Arrays.asList(1400L), sideMenuIds(tabs));

        // The about entry opens the about dialog, and the drawer closes after it.
        clickSideMenu(tabs, 1400);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("v. 1.0.12", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        settleDrawer(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backClosesTheDrawerFirstThenFinishesWithResultSix() {
        TabCategoryElements tabs = play();
        DrawerLayout drawer = tabs.findViewById(R.id.applib_drawer);
        // Opened without animation so the back press acts on an open drawer at once.
        drawer.openDrawer(GravityCompat.START, false);
        tabs.onBackPressed();
        settleDrawer(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(tabs.isFinishing());

        // With the drawer closed, back finishes the screen with result code 6.
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
        assertEquals(6, shadowOf(tabs).getResultCode());
    }
}
