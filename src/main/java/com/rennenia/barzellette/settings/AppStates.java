/*
 * Holds shared constants: string keys for intent extras, display names for languages, and integer
 * codes that choose which list a screen shows.
 */
package com.rennenia.barzellette.settings;

/**
 * Application constants
 * APP_LANGUAGE, CATEGORY_COLLECTION_ID, PART_SWITCHER_COLLECTION_ID - keys
 * ENGLISH, POLISH, other ... - language names
 * DATA_LIST, CATEGORY_LIST, etc - list types
 */
public class AppStates {
    public static final String APP_LANGUAGE = "APP_LANGUAGE";
    public static final String CATEGORY_COLLECTION_ID = "CATEGORY_COLLECTION";


    public static final String ENGLISH = "Angielski";
    public static final String POLISH = "Polski";
    public static final String SPANISH = "Hiszpański";
    public static final String ITALIAN = "Włoski";
    public static final String GERMAN = "Niemiecki";
    public static final String FRENCH = "Francuski";

    /**
     * Key of the extra that the switcher activity switches on; its value is one of the list codes
     * below.
     */
    public static final String PART_SWITCHER_COLLECTION_ID = "_COLLECTION";

    public static final int CATEGORY_LIST = 10;
    public static final int DATA_LIST = 11;
    public static final int FOUND_LIST = 12;
    public static final int FAVOURITE_LIST = 13;

    /**
     * Sub-codes for a category list, read from the CATEGORY_COLLECTION_ID extra; their range stays
     * apart from the 10 to 13 list codes.
     */
    public static final int CATEGORY_ALL_LIST = 100;
    public static final int CATEGORY_READ_LIST = 101;
    public static final int CATEGORY_UNREAD_LIST = 102;

}
