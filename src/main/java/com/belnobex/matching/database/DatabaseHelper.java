/*
 * Defines the SQLite schema for the progress database "FLOW_DB": packs, challenges that belong to
 * a pack, and levels that belong to a challenge, each level with a done flag and a highscore.
 * ProgressStore addresses columns by index in these arrays, so their order has to match the table
 * definitions. Any version change wipes every table.
 */
package com.belnobex.matching.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Index 0 is always _id. ProgressStore reads entries 1 to 4 by position, so reordering these
     * arrays would write values into the wrong columns.
     */
    public static final String[] packColumns = {"_id", "name", "description", "file"};
    public static final String[] challengeColumns = {"_id", "pack_id", "name"};
    public static final String[] levelColumns = {"_id", "challenge_id", "number", "done", "highscore"};

    public DatabaseHelper(Context context) {
        // Raising this version number makes an existing database run onUpgrade on its next open.
        super(context, "FLOW_DB", null, 19);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE packs( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE, description TEXT, file TEXT);");
        db.execSQL("CREATE TABLE challenges( _id INTEGER PRIMARY KEY AUTOINCREMENT, pack_id INTEGER, name TEXT NOT NULL, FOREIGN KEY (pack_id) REFERENCES packs (_id));");
        // done holds 1 or 0, and isLevelDone tests for done=1.
        db.execSQL("CREATE TABLE levels( _id INTEGER PRIMARY KEY AUTOINCREMENT, challenge_id INTEGER, number INTEGER NOT NULL, done INTEGER NOT NULL, highscore INTEGER, FOREIGN KEY (challenge_id) REFERENCES challenges (_id));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped from the referencing ones up to packs, then rebuilt empty, so all
        // saved progress is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS levels");
        db.execSQL("DROP TABLE IF EXISTS challenges");
        db.execSQL("DROP TABLE IF EXISTS packs");
        onCreate(db);
    }
}
