/*
 * Copies the dictionary's SQLite file out of the assets once, opens it read-only and answers two
 * queries that share one sort order. createDatabase must run before openDataBase, and openDataBase
 * before either query, because the database handle stays null until it is opened. getWordList
 * returns every headword in ORDER, and getMeaning looks an entry up by its index in that same
 * order. The shared order is what lets a list index from the word list fetch the matching meaning.
 */
package com.fenmeza.englishvietnamesedictionary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The English–Vietnamese dictionary: a SQLite database shipped in the app's assets, copied to the
 * app's database path on the first run and read from there.
 */
public class DictionaryDatabase {
    /**
     * Used both as the asset name and as the file name under the database path, so the shipped
     * file and the copy must carry the same name.
     */
    private static final String DB_NAME = "dictionary.db";
    /**
     * Case-insensitive alphabetical, so entries sharing a prefix sit together as the search needs.
     * Positions in this order are what getMeaning receives.
     */
    private static final String ORDER = " ORDER BY word COLLATE NOCASE";

    private final Context context;
    /**
     * Null until openDataBase runs, and both queries read through it.
     */
    private SQLiteDatabase database;

    public DictionaryDatabase(Context context) {
        this.context = context;
    }

    /** Copies the shipped database to the database path unless an earlier run already did. */
    public void createDatabase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // Only the file's existence is checked, so a file already there is kept whatever it
        // contains, as theShippedDatabaseIsCopiedOnlyOnce shows.
        if (file.exists()) return;
        // The database directory may not exist yet on a first run, and FileOutputStream would fail
        // without it.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }

    public void openDataBase() {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /** Every headword, in the search's order. */
    public ArrayList<String> getWordList() {
        ArrayList<String> words = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT word FROM dictionary" + ORDER, null)) {
            while (cursor.moveToNext()) words.add(cursor.getString(0));
        }
        return words;
    }

    /** The meaning, as HTML, of the entry at that position of getWordList's order. */
    public String getMeaning(int position) {
        // OFFSET skips that many rows of the sorted table, so position 14 yields the fifteenth
        // headword's meaning ("egg" in the test data). Every call runs the full sorted query
        // again.
        try (Cursor cursor = database.rawQuery("SELECT meaning FROM dictionary" + ORDER + " LIMIT 1 OFFSET ?",
                new String[]{String.valueOf(position)})) {
            // A position past the last row gives no row, so the caller gets an empty string rather
            // than null.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
