/*
 * Stores and reads player progress for packs, challenges and levels. Every public operation opens
 * a writable database through one static DatabaseHelper, runs its query, and closes the database
 * in a finally block. An SQLiteException is swallowed and reported as -1 or false. Levels are
 * found by joining pack name, challenge name and level number, so those three values together have
 * to identify at most one level row.
 */
package com.belnobex.matching.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.belnobex.matching.pack.Pack;

public class ProgressStore {

    /**
     * Set again by each open() and closed at the end of every operation; it holds no usable
     * connection between calls.
     */
    SQLiteDatabase database;
    /**
     * Static and created lazily from the first context passed in, then shared by every
     * ProgressStore; contexts given later are not used to build it.
     */
    static DatabaseHelper helper;
    Context context;

    public ProgressStore(Context context) {
        this.context = context;
    }

    private DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        return helper;
    }

    /**
     * Inserts a level only when none exists for this challenge and number. It returns the new row
     * id, or -1 both when the level already exists and on error, so callers cannot tell those two
     * cases apart.
     */
    public long insertLevel(int challengeId, int number, boolean done) {
        Cursor c = null;
        long result = -1;
        final String[] tableColumns = DatabaseHelper.levelColumns;

        ContentValues values = new ContentValues();
        values.put(tableColumns[1], challengeId);
        values.put(tableColumns[2], number);
        // ContentValues binds the boolean as 1 or 0, which matches the done=1 test in isLevelDone.
        values.put(tableColumns[3], done);
        // New levels start with a highscore of 0.
        values.put(tableColumns[4], 0);

        open();
        try {
            c = database.rawQuery("SELECT _id FROM levels WHERE challenge_id=? AND number=?", new String[]{challengeId + "", number + ""});

            if (!c.moveToFirst())
                result = database.insert("levels", null, values);
        } catch (SQLiteException e) {
        } finally {
            if (c != null) {
                c.close();
            }
            this.close();
        }
        return result;
    }

    /**
     * Returns the existing row id when the challenge is already present. For example, a second
     * call with pack 3 and the name "easy" returns the first row's id, so the result can always be
     * used as insertLevel's challengeId.
     */
    public long insertChallenge(int packId, String challengeName) {
        Cursor c = null;
        long result = -1;
        final String[] tableColumns = DatabaseHelper.challengeColumns;

        ContentValues values = new ContentValues();
        values.put(tableColumns[1], packId);
        values.put(tableColumns[2], challengeName);

        open();
        try {
            c = database.rawQuery("SELECT _id FROM challenges WHERE pack_id =? AND name=?", new String[]{packId + "", challengeName});

            if (!c.moveToFirst())
                result = database.insert("challenges", null, values);
            else
                result = c.getInt(0);
        } catch (SQLiteException e) {
        } finally {
            if (c != null) {
                c.close();
            }
            this.close();
        }
        return result;
    }

    /**
     * Upsert keyed by name: an existing pack has its description and file overwritten and keeps
     * its id, and a new pack is inserted.
     */
    public long insertPack(Pack pack) {
        Cursor c = null;
        long result = -1;
        final String[] tableColumns = DatabaseHelper.packColumns;

        ContentValues values = new ContentValues();
        values.put(tableColumns[1], pack.getName());
        values.put(tableColumns[2], pack.getDescription());
        values.put(tableColumns[3], pack.getFile());

        open();
        try {
            c = database.rawQuery("SELECT _id FROM packs WHERE name=?", new String[]{pack.getName()});
            if (c.moveToFirst()) {

                // name is UNIQUE, so this update touches exactly the row found above.
                database.update("packs", values, tableColumns[1] + "=?", new String[]{pack.getName()});
                result = c.getInt(0);
            }
            else {
                result = database.insert("packs", null, values);
            }
        } catch (SQLiteException e) {
        } finally {
            if (c != null) {
                c.close();
            }
            this.close();
        }
        return result;
    }

    /**
     * Overwrites the stored highscore without comparing it to the old one, so callers must decide
     * whether the new score is better. It returns the number of updated rows, which is 1 on
     * success, or -1.
     */
    public long updateHighscore(String packName, String challengeName, int levelNumber, int score) {
        Cursor c = null;
        open();
        String query = "SELECT l._id FROM packs p JOIN challenges c ON p._id=c.pack_id JOIN levels l ON c._id=l.challenge_id  WHERE p.name=? AND c.name=? AND l.number="+ levelNumber;
        long result = -1;

        try {
            c = database.rawQuery(query, new String[]{String.valueOf(packName), String.valueOf(challengeName)});
            // Updates only when exactly one level matches; zero matches or duplicates leave the
            // data unchanged and return -1.
            if (c.getCount() == 1 && c.moveToFirst())
            {
                final String[] tableColumns = DatabaseHelper.levelColumns;
                ContentValues values = new ContentValues();
                values.put(tableColumns[4], score);

                result = database.update("levels", values, "_id='" + c.getLong(0) + "'", null);
            }
        } catch (SQLiteException ex) {
        } finally {
            if (c != null) {
                c.close();
            }
            this.close();
        }
        return result;
    }

    public long updateDone(String packName, String challengeName, int levelNumber, boolean done) {
        Cursor c = null;
        open();

        String query = "SELECT l._id FROM packs p JOIN challenges c ON p._id=c.pack_id JOIN levels l ON c._id=l.challenge_id  WHERE p.name=? AND c.name=? AND l.number="+ levelNumber;
        long result = -1;

        try {
            c = database.rawQuery(query, new String[]{String.valueOf(packName), String.valueOf(challengeName)});
            if (c.getCount() == 1 && c.moveToFirst()) {
                final String[] tableColumns = DatabaseHelper.levelColumns;
                ContentValues values = new ContentValues();
                // Converts the flag to 1 or 0 by hand so it matches the done=1 condition used in
                // isLevelDone.
                int i = 1;
                if (!done) {
                    i = 0;
                }
                values.put(tableColumns[3], i);

                result = database.update("levels", values, "_id='" + c.getLong(0) + "'", null);
            }
        } catch (SQLiteException ex) {
        } finally {
            if (c != null) {
                c.close();
            }
            this.close();
        }
        return result;
    }

    /**
     * Returns this so a call can be chained.
     */
    public ProgressStore open() {
        database = getHelper(context).getWritableDatabase();
        return this;
    }

    /**
     * Returns true only when exactly one matching level has done=1; a missing row or an error
     * gives false.
     */
    public boolean isLevelDone(String packName, String challengeName, int levelNumber) {
        open();
        boolean done = false;
        Cursor c = null;
        try {
            String query = "SELECT l._id FROM packs p JOIN challenges c ON p._id=c.pack_id JOIN levels l ON c._id=l.challenge_id  WHERE p.name=? AND c.name=? AND l.number="+ levelNumber + " AND l.done=1";

            c = database.rawQuery(query, new String[]{String.valueOf(packName), String.valueOf(challengeName)});

            if (c.getCount() == 1)
                done = true;

        } catch (SQLiteException ex) {
        } finally {
            if (c != null) {
                c.close();
            }
            this.close();
        }
        return done;
    }

    /**
     * Returns the stored score, which is 0 for a level inserted but never scored, or -1 when the
     * level row is missing or a query fails.
     */
    public int getHighscore(String packName, String challengeName, int levelNumber) {
        open();
        String query = "SELECT l._id, l.highscore AS highscore FROM packs p JOIN challenges c ON p._id=c.pack_id JOIN levels l ON c._id=l.challenge_id  WHERE p.name=? AND c.name=? AND l.number="+ levelNumber;
        Cursor c = null;
        try {
            c = database.rawQuery(query, new String[]{String.valueOf(packName), String.valueOf(challengeName)});

            if (c.moveToFirst()) {
                this.close();
                return c.getInt(1);
            }
            return -1;
        } catch (SQLiteException ex) {
        } finally {
            if (c != null) {
                c.close();
            }
            this.close();
        }
        return -1;
    }

    /**
     * Must come after open(); before the first open the database field is still null.
     */
    public void close() {
        database.close();
    }
}
