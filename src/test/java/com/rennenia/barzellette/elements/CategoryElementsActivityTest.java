/*
 * Drives the list of one category's jokes from both ends. One path opens it from the category
 * tabs, checks the rows, and checks the extras that a tap hands to the joke viewer. The other path
 * starts it directly for one category, switches between its read and unread filters, and shows
 * that reading a joke in the viewer reorders them once the list is paused and resumed. The base
 * steps class provides the activity starting, intent following and row text helpers.
 */
package com.rennenia.barzellette.elements;

import android.content.Intent;
import android.widget.ListView;

import com.rennenia.barzellette.AppSteps;
import com.rennenia.barzellette.R;
import com.rennenia.barzellette.categories.TabCategoryElements;
import com.rennenia.barzellette.settings.AppStates;
import com.rennenia.barzellette.switcher.PartsSwitcherActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryElementsActivityTest extends AppSteps {

    @Test
    public void aCategoryListsItsJokesAndATapOpensTheViewerOnThatJoke() {
        TabCategoryElements tabs = play();
        ListView categories = tabs.findViewById(android.R.id.list);
        // The fourth row of the category list is category 3, Medici, as the extras checked below
        // confirm.
        shadowOf(categories).performItemClick(3);
        CategoryElementsActivity jokes = follow(tabs, CategoryElementsActivity.class);
        ListView list = jokes.findViewById(R.id.elements_list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(rows(list).get(2).contains("cucchiaino"));

        // The third row carries DATA_ID 9, with COUNT 3 and the zero-based POSITION 2. The
        // viewer's counter is therefore 2 + 1 over 3, which is "3/3".
        shadowOf(list).performItemClick(2);
        Intent open = shadowOf(jokes).getNextStartedActivity();
        assertEquals(AppStates.CATEGORY_LIST, open.getIntExtra(AppStates.PART_SWITCHER_COLLECTION_ID, -1));
        assertEquals(AppStates.CATEGORY_ALL_LIST, open.getIntExtra(AppStates.CATEGORY_COLLECTION_ID, -1));
        assertEquals(3, open.getIntExtra("CATEGORY_ID", -1));
        assertEquals("Medici", open.getStringExtra("CATEGORY_NAME"));
        assertEquals(9, open.getIntExtra("DATA_ID", -1));
        assertEquals(3, open.getIntExtra("COUNT", -1));
        assertEquals(2, open.getIntExtra("POSITION", -1));
        PartsSwitcherActivity viewer = start(PartsSwitcherActivity.class, open);
        assertEquals("3/3", text(viewer, R.id.page_number_switcher_pager));
        // shareText is static and still holds the joke the viewer just showed, so it is compared
        // with the row's text.
        assertTrue(rows(list).get(2).startsWith(PartsSwitcherActivity.shareText));
    }

    @Test
    public void readAndUnreadListsFollowWhatWasReadAndReloadOnReturn() {
        Intent intent = new Intent(context, CategoryElementsActivity.class).putExtra("CATEGORY_ID", 2).putExtra("CATEGORY_NAME", "Scuola");
        // The controller is kept so that the test can pause and resume the activity later, the way
        // it does when the user comes back from the viewer.
        ActivityController<CategoryElementsActivity> controller = controller(CategoryElementsActivity.class, intent);
        CategoryElementsActivity jokes = controller.get();
        ListView list = jokes.findViewById(R.id.elements_list);
        jokes.findViewById(R.id.read_jokes_button).performClick();
        // Nothing in category 2 has been read yet, so the read filter shows no rows and the unread
        // filter shows all three.
        assertEquals(0, list.getAdapter().getCount());
        jokes.findViewById(R.id.unread_jokes_button).performClick();
        assertEquals(3, list.getAdapter().getCount());

        // Opening row 1 from the unread filter passes CATEGORY_UNREAD_LIST, and starting the
        // viewer marks that joke as read.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(jokes).getNextStartedActivity();
        assertEquals(AppStates.CATEGORY_UNREAD_LIST, open.getIntExtra(AppStates.CATEGORY_COLLECTION_ID, -1));
        start(PartsSwitcherActivity.class, open);
        // The lists reload only on resume. After that, the unread filter has two rows, and the
        // read filter holds the opened joke, "matematica".
        controller.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(rows(list).get(1).contains("giraffa"));

        jokes.findViewById(R.id.read_jokes_button).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rows(list).get(0).contains("matematica"));
    }
}
