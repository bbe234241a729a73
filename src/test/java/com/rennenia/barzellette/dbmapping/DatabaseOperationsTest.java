/*
 * Checks how the database helper prepares its SQLite file on an app start. It copies the file
 * once, rebuilds it when it is gone, drops the old categories during the version 16 upgrade, and
 * keeps random lookups from failing. Tests change and read the data through the base class's exec
 * and intQuery helpers, and read the preferences the helper writes.
 */
package com.rennenia.barzellette.dbmapping;

import com.rennenia.applib.logic.Settings;
import com.rennenia.barzellette.AppSteps;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DatabaseOperationsTest extends AppSteps {

    /**
     * The file checked is jokes_db_it even though every helper here is built with the name
     * "database".
     */
    private File databaseFile() {
        return context.getDatabasePath("jokes_db_it");
    }

    /**
     * Repeats what a later app start does, so a test can trigger the copy or upgrade logic again.
     */
    private void createDataBase() throws Exception {
        DatabaseOperations db = new DatabaseOperations(context, "database", null, 1);
        db.createDataBase();
        db.close();
    }

    @Test
    public void theFirstStartCopiesTheDatabaseFromTheAssetsOnlyOnce() throws Exception {
        // Building and closing the helper is enough for the file and the was_update_2 flag to
        // appear.
        new DatabaseOperations(context, "database", null, 1).close();
        assertTrue(databaseFile().exists());
        assertTrue(Settings.getPrefs(context).getBoolean("was_update_2", false));
        exec("UPDATE DATA SET is_favourite = 1 WHERE _id = 4");
        // Joke 4 keeps its favourite mark through this second preparation, so the assets are not
        // copied over the existing file.
        createDataBase();
        assertEquals(1, intQuery("SELECT is_favourite FROM DATA WHERE _id = 4"));
    }

    @Test
    public void aDatabaseBelowVersionSixteenLosesCategoriesThirtyOneAndThirtySix() throws Exception {
        exec("INSERT INTO CATEGORIES(_id, name) VALUES (31, 'Vecchia'), (36, 'Vecchissima')");
        exec("INSERT INTO DATA(_id, category_id, name, is_favourite, is_read) VALUES (131, 31, '', 0, 0), (136, 36, '', 0, 0)");
        exec("INSERT INTO PARTS(category_id, data_id, graphic_id, language_id, position_number, value) VALUES (31, 131, 0, 1, 1, 'a'), (36, 136, 0, 1, 1, 'b')");
        // A stored version of 15 makes the next preparation run the upgrade. Every row of
        // categories 31 and 36 goes from all three tables, five categories remain, and the version
        // becomes 16.
        Settings.getPrefs(context).edit().putInt("db_version", 15).apply();
        createDataBase();
        assertEquals(0, intQuery("SELECT COUNT(*) FROM CATEGORIES WHERE _id IN (31, 36)"));
        assertEquals(0, intQuery("SELECT COUNT(*) FROM DATA WHERE category_id IN (31, 36)"));
        assertEquals(0, intQuery("SELECT COUNT(*) FROM PARTS WHERE category_id IN (31, 36)"));
        assertEquals(5, intQuery("SELECT COUNT(*) FROM CATEGORIES"));
        assertEquals(16, Settings.getPrefs(context).getInt("db_version", 0));
    }

    @Test
    public void aRandomIdWithNoJokeGivesNoPartInsteadOfThrowing() {
        DatabaseOperations db = new DatabaseOperations(context, "database", null, 1);
        // Several draws, because the id is random and any one draw may hit an id that has no joke.
        for (int i = 0; i < 5; i++) {
            assertTrue(db.getRandomItem().size() <= 1);
        }
    }

    @Test
    public void aMissingDatabaseIsUnpackedFromTheZip() throws Exception {
        createDataBase();
        // The delete must succeed, so that the second call really finds no file and unpacks the 15
        // packaged parts again.
        assertTrue(databaseFile().delete());
        createDataBase();
        assertTrue(databaseFile().exists());
        assertEquals(15, intQuery("SELECT COUNT(*) FROM PARTS"));
    }
}
