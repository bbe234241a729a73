/*
 * Gives the app access to a jokes SQLite database that ships in the assets as a plain file, as a
 * zip archive and as an SQL script, and copies or unpacks it into the app's databases directory.
 * createDataBase either unpacks a fresh copy or runs migrateTo on an existing file, depending on a
 * version number kept in preferences. Separately, the constructor forces one plain copy the first
 * time a preference flag is absent. Queries run through the shared sqliteDatabase handle and map
 * PARTS and DATA rows into Part and Data objects, while the isFromUsers flag reverses the order of
 * the category list methods. Methods that return a Cursor leave closing it to the caller.
 */
package com.rennenia.barzellette.dbmapping;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.rennenia.applib.logic.Settings;
import com.rennenia.barzellette.switcher.Data;
import com.rennenia.barzellette.switcher.Part;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helper around a prebuilt jokes database shipped in the assets. Most query methods use the
 * sqliteDatabase field as it stands and expect openDataBase to have been called. isFavourite,
 * setIsRead, addToFavourities, getRandomItem and createDBFromSQLQuery open it and then close() it
 * again, so later calls that rely on the field need openDataBase first.
 */
public class DatabaseOperations extends SQLiteOpenHelper {


    /**
     * Passed to the superclass in place of the constructor's version argument, so SQLiteOpenHelper
     * compares the file's stored schema version with 16 and calls onUpgrade when it is lower;
     * createDataBase also compares it with the preference stored under DB_SETTINGS_NAME to decide
     * whether migrateTo runs.
     */
    private static final int DB_VERSION = 16;
    public static final String DATABASE_TAG = "DATABASE_STATE";

    /**
     * Static, so each constructor call rewrites it and all instances share it; it holds the parent
     * directory of DB_NAME with a trailing separator, so DB_PATH + DB_NAME is the full file path.
     */
    private static String DB_PATH;
    /**
     * Preference key that stores the database version last brought in by unpacking or migration; a
     * missing key reads as 0.
     */
    private String DB_SETTINGS_NAME = "db_version";
    private String DB_NAME = "jokes_db_it";
    private final Context context;
    /**
     * Handle used by every query method; openDataBase replaces it, and close() closes it without
     * clearing it, so it can refer to a closed database.
     */
    private SQLiteDatabase sqliteDatabase;
    /**
     * When true, the category list methods start at the last cursor row and step backwards, so
     * their results come out in reverse query order.
     */
    private boolean isFromUsers = false;

    public DatabaseOperations(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, DB_VERSION);
        this.context = context;
        if (context == null) {
            Log.d("SleepSheep", "Context is null");
        }

        // getDatabasePath gives the full file path for DB_NAME; keeping only its parent plus
        // File.separator lets the other methods join directory and file name by plain
        // concatenation.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // One-time reset: while the flag "was_update_2" is absent, the database file is deleted
        // and replaced with the plain asset copy.
        boolean wasUpdate = prefs.getBoolean("was_update_2", false);
        if (!wasUpdate) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("was_update_2", true);
            // The flag is committed before the copy runs, so the reset happens once even if
            // copyDatabaseFromAssets throws; that IOException is discarded below.
            editor.commit();

            context.deleteDatabase(DB_NAME);
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Applies the content changes for the given target version; only 16 has a case, and any other
     * value does nothing.
     */
    private void migrateTo(int toVersion) {
        switch (toVersion) {
            case 16:
                // Opens the file through openDataBase, which leaves sqliteDatabase pointing at the
                // open database after this method returns.
                openDataBase();
                // Foreign key enforcement is switched off while the rows of the two categories are
                // removed from PARTS, DATA and CATEGORIES, which happens in differing table orders
                // for each category, and it is switched back on afterwards.
                sqliteDatabase.execSQL("PRAGMA foreign_keys=OFF;");
                sqliteDatabase.execSQL("DELETE FROM PARTS WHERE category_id = 31;");
                sqliteDatabase.execSQL("DELETE FROM DATA WHERE category_id = 31");
                sqliteDatabase.execSQL("DELETE FROM CATEGORIES WHERE _id = 31;");
                sqliteDatabase.execSQL("DELETE FROM CATEGORIES WHERE _id = 36;");
                sqliteDatabase.execSQL("DELETE FROM DATA WHERE category_id = 36;");
                sqliteDatabase.execSQL("DELETE FROM PARTS WHERE category_id = 36;");
                sqliteDatabase.execSQL("PRAGMA foreign_keys=ON;");
                // Recording DB_VERSION stops createDataBase from running the migration again on
                // the next start.
                Settings.getPrefs(context).edit().putInt(DB_SETTINGS_NAME, DB_VERSION).apply();
                break;
        }
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {

        // Existence is judged only by whether the file opens read-only; currentVersion falls back
        // to 0 when no version was ever stored.
        boolean dbExist = checkDataBase();
        int currentVersion = Settings.getPrefs(context).getInt(DB_SETTINGS_NAME, 0);

        if (dbExist) {
            // database already exists - migrate it if it is outdated
            if (DB_VERSION > currentVersion) {
                // Example: an existing file with stored version 15 is migrated to 16; with 16
                // stored, only the existence is logged.
                migrateTo(DB_VERSION);
                Log.d(DATABASE_TAG, "Database Migrating");
            }
            Log.d(DATABASE_TAG, "Database already exists: " + dbExist);

        } else {

            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            boolean status = this.getReadableDatabase() != null;
            // The version is stored before unpacking, so the freshly unpacked file counts as
            // current and will not be migrated on the next call.
            Settings.getPrefs(context).edit().putInt(DB_SETTINGS_NAME, DB_VERSION).apply();

            Log.d(DATABASE_TAG, "Database creation status: " + status);
            try {
                Log.d(DATABASE_TAG, "Decompressing database started!: " + status);
                decompressDataBase();
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException from unpacking becomes an Error, which callers that catch only
                // IOException or Exception will not catch.
                throw new Error("Error decompressing database");

            }

        }

    }


    /**
     * Open the database, so we can query it
     *
     * @return boolean true if it was opened sucessfully
     * @throws SQLException
     */
    public boolean openDataBase() throws SQLException {
        // Opens DB_PATH + DB_NAME read-write and replaces sqliteDatabase without closing any
        // handle it held before.
        String myPath = DB_PATH + DB_NAME;
        sqliteDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        // SQLiteDatabase.openDatabase throws SQLiteException when the file cannot be opened rather
        // than returning null, so in practice this returns true or throws.
        return sqliteDatabase != null;
    }

    @Override
    public synchronized void close() {
        // Closes this class's own handle first, then lets SQLiteOpenHelper close any database it
        // opened through getReadableDatabase.
        if (sqliteDatabase != null && sqliteDatabase.isOpen())
            sqliteDatabase.close();

        super.close();
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            // A read-only open is enough to show the file is a usable database; a missing or
            // unreadable file throws SQLiteException, which is caught and leaves checkDB null.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            //database does't exist yet.
            e.printStackTrace();

        }

        if (checkDB != null) {

            // The probe handle is closed at once, so it does not stay open next to the handle that
            // openDataBase creates later.
            checkDB.close();

        }

        return checkDB != null;
    }

    public void createDBFromSQLQuery() throws IOException {
        // Reads the whole SQL script from the assets into memory in 1024-byte chunks, then runs it
        // with one execSQL call on a freshly opened database.
        InputStream inputStream = this.context.getAssets().open("jokes_db_sql.txt");
        ByteArrayOutputStream queryBytes = new ByteArrayOutputStream();
        byte[] line = new byte[1024];
        int read;
        while ((read = inputStream.read(line)) != -1) {
            queryBytes.write(line, 0, read);
        }
        inputStream.close();
        // toString decodes the collected bytes with the platform default charset.
        String queryString = queryBytes.toString();
        // Logs the first 1000 characters of the script, or all of it when it is shorter: a
        // 250-character script is logged whole, while a 5000-character one is cut at 1000.
        Log.d(DATABASE_TAG, "loaded query length: " + queryString.substring(0, Math.min(1000, queryString.length())));
        this.openDataBase();
        sqliteDatabase.execSQL(queryString);
        this.close();
    }

    public void decompressDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream inputStream = this.context.getAssets().open(DB_NAME + ".zip");
        // The archive DB_NAME + ".zip" is read entry by entry; each entry is written to DB_PATH
        // plus the entry's own name, replacing any file of that name.
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        Log.d(DATABASE_TAG, "zip file created");

        byte[] entry = new byte[1024];
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        Log.d(DATABASE_TAG, "zip entry intercepted");
        while (zipEntry != null) {
            String entryName = zipEntry.getName();
            File file = new File(DB_PATH + entryName);
            Log.d(DATABASE_TAG, "file unzip : " + file.getAbsoluteFile());
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            int read;
            // ZipInputStream.read returns -1 at the end of the current entry, which ends this copy
            // loop; getNextEntry then moves to the next entry or returns null after the last one.
            while ((read = zipInputStream.read(entry)) > 0) {
                fileOutputStream.write(entry, 0, read);
            }
            fileOutputStream.close();
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.closeEntry();
        zipInputStream.close();
        Log.d(DATABASE_TAG, "Done");

    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    public void copyDatabaseFromAssets() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies the plain asset named DB_NAME over the file at DB_PATH + DB_NAME in 1024-byte
        // chunks; read returns -1 at the end of the stream, which stops the loop. The
        // constructor's one-time reset and onUpgrade both rely on this copy.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public boolean isFavourite(int id) {
        this.openDataBase();
        // The query matches only when the row exists and its flag is 1, so a missing id and a
        // non-favourite row both give false.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT IS_FAVOURITE FROM DATA WHERE _ID=" + id + " AND IS_FAVOURITE=1;", null);
        boolean ret = cursor.getCount() > 0;
        cursor.close();
        this.close();
        return ret;
    }

    public long addLanguage(String language) {
        long l;
        ContentValues contentValues = new ContentValues();
        // The name is bound as a parameter; if a row with this name already exists, nothing is
        // inserted.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM LANGUAGES WHERE NAME =?;", new String[]{String.valueOf(language)});
        Log.d(DATABASE_TAG, "Cursor size: " + cursor.getCount());
        if (cursor.getCount() == 0) {
            contentValues.put("name", language);
            // insert returns the new row id, or -1 on failure, so -1 from this method means either
            // an existing name or a failed insert.
            l = sqliteDatabase.insert("languages", null,
                    contentValues);
        } else {
            Log.d(DATABASE_TAG, "Already in DB: " + language);
            l = -1;
        }
        cursor.close();
        return l;

    }

    // Getting a list of favourities jokes
    public ArrayList<Part> getFavourities() {
        ArrayList<Part> favourities = new ArrayList<Part>();
        // Collects the ids of favourite DATA rows, then runs a separate PARTS query for each one
        // and keeps only that query's first row, so each favourite yields one Part.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT _ID FROM DATA WHERE IS_FAVOURITE=1;", null);
        Log.d(DATABASE_TAG, "Cursor size: " + cursor.getCount());
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            Part part = new Part();
            Cursor partCursor = sqliteDatabase.rawQuery("SELECT * FROM PARTS WHERE DATA_ID=" + cursor.getInt(cursor.getColumnIndex("_id")) + ";", null);
            // Assumes every favourite DATA row has at least one PARTS row, because the getters
            // below read from the first row.
            partCursor.moveToFirst();
            part.setId(partCursor.getInt(partCursor.getColumnIndex("_id")));
            part.setCategoryId(partCursor.getInt(partCursor.getColumnIndex("category_id")));
            part.setData_id(partCursor.getInt(partCursor.getColumnIndex("data_id")));
            part.setGraphicId(partCursor.getInt(partCursor.getColumnIndex("graphic_id")));
            part.setLanguageId(partCursor.getInt(partCursor.getColumnIndex("language_id")));
            part.setPositionNumber(partCursor.getInt(partCursor.getColumnIndex("position_number")));
            part.setValue(partCursor.getString(partCursor.getColumnIndex("value")));
            partCursor.close();
            cursor.moveToNext();
            favourities.add(part);
        }
        cursor.close();
        return favourities;
    }

    // Searching joke parts containing the given text
    public ArrayList<Part> findItems(String query) {
        ArrayList<Part> parts = new ArrayList<Part>();
        // The text is bound with % on both sides, so it matches anywhere inside VALUE; a % or _
        // inside the query acts as a LIKE wildcard, an empty query matches every non-null value,
        // and SQLite's LIKE ignores ASCII letter case by default.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM PARTS WHERE VALUE LIKE ?;", new String[]{"%" + query + "%"});
        Log.d(DATABASE_TAG, "Cursor size: " + cursor.getCount());
        cursor.moveToFirst();
        // The loop runs getCount times and advances once per pass, so rows come back in query
        // order.
        for (int i = 0; i < cursor.getCount(); i++) {
            Part part = new Part();
            part.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            part.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
            part.setData_id(cursor.getInt(cursor.getColumnIndex("data_id")));
            part.setGraphicId(cursor.getInt(cursor.getColumnIndex("graphic_id")));
            part.setLanguageId(cursor.getInt(cursor.getColumnIndex("language_id")));
            part.setPositionNumber(cursor.getInt(cursor.getColumnIndex("position_number")));
            part.setValue(cursor.getString(cursor.getColumnIndex("value")));
            cursor.moveToNext();
            parts.add(part);
        }
        cursor.close();
        return parts;
    }

    public Cursor getLanguages(String hide) {
        // Returns all LANGUAGES rows as an open cursor that the caller must close.
        return sqliteDatabase.rawQuery("SELECT * FROM LANGUAGES;", null);
    }

    public int getPartsNumber(int languageId, int dataId) {
        // Counts the PARTS rows of one joke in one language; the result is 0 when none match.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT VALUE FROM PARTS WHERE language_id=" + languageId + " AND " + "data_id=" + dataId + ";", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getPartsSize(int languageId) {
        long start = System.currentTimeMillis();
        // Counts every PARTS row of the language; only the rawQuery call is timed for the log.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM PARTS WHERE language_id=" + languageId + ";", null);
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL FROM PARTS QUERY TIME: " + (System.currentTimeMillis() - start));
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void setIsRead(int data_id) {
        this.openDataBase();
        // Marks the DATA row as read; no method in this class sets IS_READ back to 0, and an
        // unknown id updates nothing.
        sqliteDatabase.execSQL("UPDATE DATA SET IS_READ=1 WHERE _ID=" + data_id + ";");
        this.close();
    }

    // making random jokes
    public ArrayList<Part> getRandomItem() {
        ArrayList<Part> parts = new ArrayList<Part>();
        Random random = new Random();
        // nextInt(3012) yields 0..3011 and randMin adds 0, so a DATA_ID from 0 to 3011 is queried.
        // Only the first matching part is returned, and none when the id has no part.
        int randMax = 3012;
        int randMin = 0;
        int randomDataId = random.nextInt(randMax) + randMin;
        Log.d(DATABASE_TAG, "random item: " + randomDataId);
        this.openDataBase();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM PARTS WHERE DATA_ID=" + randomDataId + ";", null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            this.close();
            return parts;
        }
        Part part = new Part();
        part.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        part.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
        part.setData_id(cursor.getInt(cursor.getColumnIndex("data_id")));
        part.setGraphicId(cursor.getInt(cursor.getColumnIndex("graphic_id")));
        part.setLanguageId(cursor.getInt(cursor.getColumnIndex("language_id")));
        part.setPositionNumber(cursor.getInt(cursor.getColumnIndex("position_number")));
        part.setValue(cursor.getString(cursor.getColumnIndex("value")));
        parts.add(part);


        cursor.close();
        this.close();
        return parts;
    }

    /**
     * Toggles the favourite flag and returns the new state: a row with is_favourite 1 is set to 0
     * and false is returned, while any other value is set to 1 and true is returned.
     */
    public boolean addToFavourities(int id) {
        boolean ret;
        this.openDataBase();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT IS_FAVOURITE FROM DATA WHERE _ID=" + id + ";", null);
        // Assumes a DATA row with this id exists, because the flag is read from the first row.
        cursor.moveToFirst();
        if (cursor.getInt(cursor.getColumnIndex("is_favourite")) == 1) {
            ret = false;
            sqliteDatabase.execSQL("UPDATE DATA SET IS_FAVOURITE=0 WHERE _ID=" + id + ";");
        } else {
            ret = true;
            sqliteDatabase.execSQL("UPDATE DATA SET IS_FAVOURITE=1 WHERE _ID=" + id + ";");
        }
        cursor.close();
        this.close();
        return ret;
    }

    public ArrayList<Part> getUnReadCategoryParts(int language_id, int category_id) {
        long start = System.currentTimeMillis();
        // Loads all parts of the category in the language, then runs one DATA query per part to
        // check whether its joke is unread, and keeps the part only when it is.
        Cursor c1 = sqliteDatabase.rawQuery("SELECT * FROM PARTS " + "WHERE language_id=" + language_id + " AND " + "category_id=" + category_id + ";", null);
        long end = System.currentTimeMillis();

        // Starting at the last row and calling moveToPrevious below walks the cursor backwards, so
        // parts queried as A, B, C come out as C, B, A.
        if (isFromUsers) {
            c1.moveToLast();
        } else {
            c1.moveToFirst();
        }

        ArrayList<Part> unreadToReturn = new ArrayList<Part>();
        // The counter limits the loop to getCount passes with one cursor move per pass, so each
        // row is visited once in either direction.
        for (int i = 0; i < c1.getCount(); i++) {
            Cursor c2 = sqliteDatabase.rawQuery("SELECT * FROM DATA WHERE _id=" + (c1.getInt(c1.getColumnIndex("data_id"))) + " AND is_read=0;", null);
            if (c2.getCount() > 0) {
                Part part = new Part();
                part.setId(c1.getInt(c1.getColumnIndex("_id")));
                part.setCategoryId(c1.getInt(c1.getColumnIndex("category_id")));
                part.setData_id(c1.getInt(c1.getColumnIndex("data_id")));
                part.setGraphicId(c1.getInt(c1.getColumnIndex("graphic_id")));
                part.setLanguageId(c1.getInt(c1.getColumnIndex("language_id")));
                part.setPositionNumber(c1.getInt(c1.getColumnIndex("position_number")));
                part.setValue(c1.getString(c1.getColumnIndex("value")));
                unreadToReturn.add(part);
            }
            c2.close();
            if (isFromUsers) {
                c1.moveToPrevious();
            } else {
                c1.moveToNext();
            }
        }

        c1.close();
        // Only the first PARTS query is timed; the per-part DATA queries are not included in the
        // logged time.
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL FROM PARTS QUERY TIME: " + (end - start));
        return unreadToReturn;
    }


    /**
     * Walks the parts the same way as getUnReadCategoryParts, but keeps a part only when its DATA
     * row has is_read=1.
     */
    public ArrayList<Part> getReadCategoryParts(int language_id, int category_id) {
        long start = System.currentTimeMillis();
        Cursor c1 = sqliteDatabase.rawQuery("SELECT * FROM PARTS " + "WHERE language_id=" + language_id + " AND " + "category_id=" + category_id + ";", null);
        long end = System.currentTimeMillis();

        if (isFromUsers) {
            c1.moveToLast();
        } else {
            c1.moveToFirst();
        }

        ArrayList<Part> readToReturn = new ArrayList<Part>();
        for (int i = 0; i < c1.getCount(); i++) {
            Cursor c2 = sqliteDatabase.rawQuery("SELECT * FROM DATA WHERE _id=" + (c1.getInt(c1.getColumnIndex("data_id"))) + " AND is_read=1;", null);
            if (c2.getCount() > 0) {
                Part part = new Part();
                part.setId(c1.getInt(c1.getColumnIndex("_id")));
                part.setCategoryId(c1.getInt(c1.getColumnIndex("category_id")));
                part.setData_id(c1.getInt(c1.getColumnIndex("data_id")));
                part.setGraphicId(c1.getInt(c1.getColumnIndex("graphic_id")));
                part.setLanguageId(c1.getInt(c1.getColumnIndex("language_id")));
                part.setPositionNumber(c1.getInt(c1.getColumnIndex("position_number")));
                part.setValue(c1.getString(c1.getColumnIndex("value")));
                readToReturn.add(part);
            }
            c2.close();
            if (isFromUsers) {
                c1.moveToPrevious();
            } else {
                c1.moveToNext();
            }
        }

        c1.close();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL FROM PARTS QUERY TIME: " + (end - start));
        return readToReturn;
    }

    /**
     * Maps every DATA row of the category into a Data object, in query order, or reversed when
     * isFromUsers is set.
     */
    public ArrayList<Data> getCategoryData(int category_id) {
        ArrayList<Data> dataToReturn = new ArrayList<Data>();
        Cursor c1 = sqliteDatabase.rawQuery("SELECT * FROM DATA WHERE category_id=" + category_id + ";", null);
        if (isFromUsers) {
            c1.moveToLast();
        } else {
            c1.moveToFirst();
        }
        for (int i = 0; i < c1.getCount(); i++) {
            Data d = new Data();
            d.set_id(c1.getInt(c1.getColumnIndex("_id")));
            d.setCategory_id(c1.getInt(c1.getColumnIndex("category_id")));
            d.setIs_favourite(c1.getInt(c1.getColumnIndex("is_favourite")));
            d.setIs_read(c1.getInt(c1.getColumnIndex("is_read")));
            d.setName(c1.getString(c1.getColumnIndex("name")));
            dataToReturn.add(d);
            if (isFromUsers) {
                c1.moveToPrevious();
            } else {
                c1.moveToNext();
            }
        }

        c1.close();
        return dataToReturn;
    }

    /**
     * Filters in Java rather than in SQL: all DATA rows of the category are read, and only those
     * with is_read exactly 0 are kept.
     */
    public ArrayList<Data> getUnReadCategoryData(int category_id) {
        ArrayList<Data> dataToReturn = new ArrayList<Data>();
        Cursor c1 = sqliteDatabase.rawQuery("SELECT * FROM DATA WHERE category_id=" + category_id + ";", null);
        if (isFromUsers) {
            c1.moveToLast();
        } else {
            c1.moveToFirst();
        }
        for (int i = 0; i < c1.getCount(); i++) {
            if (c1.getInt(c1.getColumnIndex("is_read")) == 0) {
                Data d = new Data();
                d.set_id(c1.getInt(c1.getColumnIndex("_id")));
                d.setCategory_id(c1.getInt(c1.getColumnIndex("category_id")));
                d.setIs_favourite(c1.getInt(c1.getColumnIndex("is_favourite")));
                d.setIs_read(c1.getInt(c1.getColumnIndex("is_read")));
                d.setName(c1.getString(c1.getColumnIndex("name")));
                dataToReturn.add(d);
            }
            if (isFromUsers) {
                c1.moveToPrevious();
            } else {
                c1.moveToNext();
            }
        }

        c1.close();
        return dataToReturn;
    }

    /**
     * Works like getUnReadCategoryData but keeps rows with is_read exactly 1; a row with any other
     * is_read value appears in neither list.
     */
    public ArrayList<Data> getReadCategoryData(int category_id) {
        ArrayList<Data> dataToReturn = new ArrayList<Data>();
        Cursor c1 = sqliteDatabase.rawQuery("SELECT * FROM DATA WHERE category_id=" + category_id + ";", null);
        if (isFromUsers) {
            c1.moveToLast();
        } else {
            c1.moveToFirst();
        }
        for (int i = 0; i < c1.getCount(); i++) {
            if (c1.getInt(c1.getColumnIndex("is_read")) == 1) {
                Data d = new Data();
                d.set_id(c1.getInt(c1.getColumnIndex("_id")));
                d.setCategory_id(c1.getInt(c1.getColumnIndex("category_id")));
                d.setIs_favourite(c1.getInt(c1.getColumnIndex("is_favourite")));
                d.setIs_read(c1.getInt(c1.getColumnIndex("is_read")));
                d.setName(c1.getString(c1.getColumnIndex("name")));
                dataToReturn.add(d);
            }
            if (isFromUsers) {
                c1.moveToPrevious();
            } else {
                c1.moveToNext();
            }
        }

        c1.close();
        return dataToReturn;

    }


    /**
     * Returns every part of the category in the language with no read filter, reversed when
     * isFromUsers is set.
     */
    public ArrayList<Part> getCategoryParts(int language_id, int category_id) {
        long start = System.currentTimeMillis();
        Cursor c1 = sqliteDatabase.rawQuery("SELECT * FROM PARTS " + "WHERE language_id=" + language_id + " AND " + "category_id=" + category_id + ";", null);
        long end = System.currentTimeMillis();

        if (isFromUsers) {
            c1.moveToLast();

        } else {
            c1.moveToFirst();
        }

        ArrayList<Part> catToReturn = new ArrayList<Part>();
        for (int i = 0; i < c1.getCount(); i++) {
            Part part = new Part();
            part.setId(c1.getInt(c1.getColumnIndex("_id")));
            part.setCategoryId(c1.getInt(c1.getColumnIndex("category_id")));
            part.setData_id(c1.getInt(c1.getColumnIndex("data_id")));
            part.setGraphicId(c1.getInt(c1.getColumnIndex("graphic_id")));
            part.setLanguageId(c1.getInt(c1.getColumnIndex("language_id")));
            part.setPositionNumber(c1.getInt(c1.getColumnIndex("position_number")));
            part.setValue(c1.getString(c1.getColumnIndex("value")));
            catToReturn.add(part);
            if (isFromUsers) {
                c1.moveToPrevious();
            } else {
                c1.moveToNext();
            }
        }

        c1.close();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL FROM PARTS QUERY TIME: " + (end - start));
        return catToReturn;
    }

    /**
     * Returns the parts of one joke in one language; unlike the category methods, it always uses
     * query order and ignores isFromUsers.
     */
    public ArrayList<Part> getDataParts(int language_id, int data_id) {
        long start = System.currentTimeMillis();
        Cursor c1 = sqliteDatabase.rawQuery("SELECT * FROM PARTS " + "WHERE language_id=" + language_id + " AND " + "data_id=" + data_id + ";", null);
        c1.moveToFirst();
        long end = System.currentTimeMillis();

        ArrayList<Part> dataToReturn = new ArrayList<Part>();
        for (int i = 0; i < c1.getCount(); i++) {
            Part part = new Part();
            part.setId(c1.getInt(c1.getColumnIndex("_id")));
            part.setCategoryId(c1.getInt(c1.getColumnIndex("category_id")));
            part.setData_id(c1.getInt(c1.getColumnIndex("data_id")));
            part.setGraphicId(c1.getInt(c1.getColumnIndex("graphic_id")));
            part.setLanguageId(c1.getInt(c1.getColumnIndex("language_id")));
            part.setPositionNumber(c1.getInt(c1.getColumnIndex("position_number")));
            part.setValue(c1.getString(c1.getColumnIndex("value")));
            c1.moveToNext();
            dataToReturn.add(part);

        }

        c1.close();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL QUERY TIME: " + (end - start));
        return dataToReturn;
    }


    /**
     * Returns the open cursor for the FEATURES row with this id; the caller closes it.
     */
    public Cursor getFeature(int id) {
        long start = System.currentTimeMillis();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM FEATURES WHERE _id=" + id + ";", null);
        long end = System.currentTimeMillis();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL QUERY TIME: " + (end - start));
        return cursor;
    }

    public Cursor getDataFeatures(int id) {
        long start = System.currentTimeMillis();
        // Returns only the FEATURE_ID values linked to the DATA row, each of which can be passed
        // to getFeature.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT FEATURE_ID FROM DATA_FEATURES WHERE data_id=" + id + ";", null);
        long end = System.currentTimeMillis();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL QUERY TIME: " + (end - start));
        return cursor;
    }

    public Cursor getCategories() {
        long start = System.currentTimeMillis();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM CATEGORIES;", null);
        long end = System.currentTimeMillis();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL QUERY TIME: " + (end - start));

        return cursor;
    }

    public Cursor getAbstracts(int language_id, int category_id) {
        long start = System.currentTimeMillis();
        // Open cursor on the ABSTRACTS rows for one language and category; the caller closes it.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM ABSTRACTS WHERE language_id=" + language_id + " AND category_id=" + category_id + ";", null);
        long end = System.currentTimeMillis();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL FROM ABSTRACTS QUERY TIME: " + (end - start));
        return cursor;
    }

    public int getDataSize() {
        long start = System.currentTimeMillis();
        // Counts every DATA row; the cursor is closed here, unlike in getData.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM DATA;", null);
        long end = System.currentTimeMillis();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL FROM DATA QUERY TIME: " + (end - start));
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public Cursor getData() {
        long start = System.currentTimeMillis();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM DATA;", null);
        long end = System.currentTimeMillis();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL FROM DATA QUERY TIME: " + (end - start));
        return cursor;
    }

    public Cursor getDataIds(int category_id) {
        long start = System.currentTimeMillis();
        // Returns every column of the category's DATA rows as an open cursor; the caller closes
        // it.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM DATA WHERE category_id=" + category_id + ";", null);
        long end = System.currentTimeMillis();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL QUERY TIME: " + (end - start));
        return cursor;
    }

    public Cursor getTitles(int language_id, int category_id) {
        long start = System.currentTimeMillis();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM TITLES WHERE language_id=" + language_id + " AND category_id=" + category_id + ";", null);
        long end = System.currentTimeMillis();
        Log.d(DATABASE_TAG, "DATABASE SELECT ALL FROM TITLES QUERY TIME: " + (end - start));
        return cursor;
    }


    public int getLanguageId(String name) {
        // Assumes the language exists, because the id is read from the first row; addLanguage's
        // existence check keeps names from being inserted twice through this class.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM LANGUAGES WHERE name=?;", new String[]{String.valueOf(name)});
        cursor.moveToFirst();
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();
        return id;
    }

    public void deleteLanguage(String name) {
        // The name is bound as an argument, and every row with that name is deleted.
        sqliteDatabase.execSQL("DELETE FROM LANGUAGES WHERE NAME =?;", new Object[]{String.valueOf(name)});
    }

    /**
     * Left empty because the tables come from the asset copies rather than from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the helper finds a stored version older than DB_VERSION, the file named DB_NAME is
        // deleted and replaced with the plain asset copy, so all read and favourite flags return
        // to the asset's values; an IOException from the copy is discarded.
        context.deleteDatabase(DB_NAME);
        try {
            copyDatabaseFromAssets();
        } catch (IOException e) {
        }
    }


    public boolean isFromUsers() {
        return isFromUsers;
    }

    /**
     * Affects only calls made after it, because each list method reads the flag when it runs.
     */
    public void setFromUsers(boolean isFromUsers) {
        this.isFromUsers = isFromUsers;
    }

}
