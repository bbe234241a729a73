/*
 * Gives every test one way to drive the app. Screens are built through Robolectric and settled
 * with idle, AsyncTask work waits in a paused executor until runBackground, and the database
 * helpers open the app's jokes file directly. Tests chain these steps: play starts the main
 * screen, presses play and follows to the tabs screen, after which runBackground lets the loads
 * finish.
 */
package com.rennenia.barzellette;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenia.applib.logic.Settings;
import com.rennenia.barzellette.categories.TabCategoryElements;
import com.rennenia.barzellette.dbmapping.DatabaseOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's screens started as the app starts them, the background work
 * run on demand, and the jokes database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSteps {

    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds submitted AsyncTask work until runAll, so a test can check a screen while it is still
     * loading.
     */
    protected final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void runAsyncTasksOnDemand() {
        // Done before each test so every AsyncTask started by the app lands in the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void storeAnswersUnpaidAgain() {
        // Resets the store answer after each test so a paid state set by one test does not reach
        // the next.
        Settings.setStoreAnswerForTest(false);
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The first idle lets the main thread submit its tasks, runAll runs them, and the second idle
     * delivers the results they post back to the main thread; dropping either idle leaves work
     * pending.
     */
    protected void runBackground() {
        idle();
        background.runAll();
        idle();
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible; idle then runs what
        // those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** Starts the screen that the given one asked for, with the intent it sent. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the oldest unconsumed start request of the given screen; if that screen started
        // nothing, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected TabCategoryElements play() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.play_button).performClick();
        return follow(main, TabCategoryElements.class);
    }

    /** The jokes database file that the app reads, copied from the assets on the first use. */
    protected SQLiteDatabase jokesDatabase() {
        // Creating and closing the app's helper first puts the file in place, so the open below
        // finds it.
        new DatabaseOperations(context, "database", null, 1).close();
        String path = context.getDatabasePath("jokes_db_it").getAbsolutePath();
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    protected int intQuery(String sql) {
        SQLiteDatabase db = jokesDatabase();
        // Reads the first column of the first result row, cast to int.
        int value = (int) db.compileStatement(sql).simpleQueryForLong();
        db.close();
        return value;
    }

    protected void exec(String sql) {
        SQLiteDatabase db = jokesDatabase();
        db.execSQL(sql);
        db.close();
    }

    /** Adds jokes of category 1 holding the given word, favourites or not. */
    protected void addJokes(int count, String word, boolean favourite) {
        SQLiteDatabase db = jokesDatabase();
        for (int i = 0; i < count; i++) {
            // Each DATA row is followed at once by its PARTS row, whose data_id is
            // last_insert_rowid(), the DATA row just inserted on this connection. The word
            // "pagina" gives the texts "pagina 0", "pagina 1" and so on, all unread.
            db.execSQL("INSERT INTO DATA(category_id, name, is_favourite, is_read) VALUES (1, '', ?, 0)", new Object[]{favourite ? 1 : 0});
            db.execSQL("INSERT INTO PARTS(category_id, data_id, graphic_id, language_id, position_number, value) "
                    + "VALUES (1, last_insert_rowid(), 0, 1, 1, ?)", new Object[]{word + " " + i});
        }
        db.close();
    }

    /** The rows a list shows, through its own adapter. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A null convertView makes the adapter build each row afresh; each row is taken to be a
        // TextView.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    /** The list on the given 1-based page of a pager fragment's child pages. */
    protected static ListView pageList(Fragment pagerFragment, int page, int listId) {
        for (Fragment fragment : pagerFragment.getChildFragmentManager().getFragments()) {
            // Only pages whose views exist count, which for a ViewPager means the current page and
            // its neighbours, so the wanted page must be at or next to the current one.
            if (fragment.getView() != null && fragment.getArguments().getInt("object") == page) {
                return (ListView) fragment.getView().findViewById(listId);
            }
        }
        throw new AssertionError("no page " + page);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static <T extends View> T child(ViewGroup parent, Class<T> type, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // With text null, the first child of the type is returned; otherwise the child must
            // also be a TextView showing exactly that text.
            if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }
}
