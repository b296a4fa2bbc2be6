/*
 * Wraps one SQLite file with two tables. saveSongs writes tracks through TrackBinder in a single
 * transaction. loadSongs and getPlaylists read their tables back through readAll, each with its
 * own reader, and clearSongs empties the songs table. Rows carry no key, and order comes from
 * SQLite's implicit rowid, so lists come back in insertion order.
 */
package com.belrivio.by.ringtonea.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.belrivio.by.ringtonea.c.binding.TrackBinder;
import com.belrivio.by.ringtonea.c.reading.PlaylistReader;
import com.belrivio.by.ringtonea.c.reading.TrackReader;
import com.belrivio.by.ringtonea.model.Playlist;
import com.belrivio.by.ringtonea.model.Track;

import java.util.ArrayList;
import java.util.List;

import static com.belrivio.by.ringtonea.constants.DbColumns.*;

/**
 * The app's SQLite store: the song list being played and the playlists kept on the phone. The
 * columns follow the bind order of TrackBinder and PlaylistBinder.
 */
public class PlayerStateStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ringtonea.db";
    /**
     * Raising this runs onUpgrade, which drops both tables, so stored songs and playlists are lost
     * on any schema change.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_SONGS = "songs";
    public static final String TABLE_PLAYLISTS = "playlists";

    public PlayerStateStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so saving the same track twice keeps two
        // rows.
        db.execSQL("CREATE TABLE " + TABLE_SONGS + " (" + COLUMN_ID + " TEXT, " + COLUMN_NAME + " TEXT, "
                + COLUMN_URL + " TEXT, " + COLUMN_IMAGE + " TEXT, " + COLUMN_ARTIST + " TEXT, "
                + COLUMN_POSITION + " INTEGER)");
        // PlaylistReader reads the playlist name from COLUMN_ID and its description from COLUMN_NAME.
        db.execSQL("CREATE TABLE " + TABLE_PLAYLISTS + " (" + COLUMN_ID + " TEXT, " + COLUMN_NAME + " TEXT, "
                + COLUMN_TRACKS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SONGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLISTS);
        onCreate(db);
    }

    /**
     * Appends the songs in list order, all in one transaction.
     */
    public void saveSongs(List<Track> songs) {
        // Nothing is deleted first. A caller that wants to replace the list calls clearSongs
        // before this; otherwise the new songs follow the old ones.
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("INSERT INTO " + TABLE_SONGS + " (" + COLUMN_ID + ", "
                + COLUMN_NAME + ", " + COLUMN_URL + ", " + COLUMN_IMAGE + ", " + COLUMN_ARTIST + ", "
                + COLUMN_POSITION + ") VALUES (?, ?, ?, ?, ?, ?)");
        TrackBinder binder = new TrackBinder();
        // The transaction makes all inserts one commit and all-or-nothing. If a bind or insert
        // throws, endTransaction runs without setTransactionSuccessful and every row rolls back.
        db.beginTransaction();
        try {
            for (Track track : songs) {
                // Clears the previous track's values, so any slot the binder leaves unbound goes
                // in as NULL instead of repeating the last value.
                statement.clearBindings();
                binder.bind(statement, track);
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closed in finally, so the statement is released even when an insert throws.
            statement.close();
        }
    }

    public List<Track> loadSongs() {
        return readAll(TABLE_SONGS, new TrackReader());
    }

    public void clearSongs() {
        getWritableDatabase().delete(TABLE_SONGS, null, null);
    }

    public List<Playlist> getPlaylists() {
        return readAll(TABLE_PLAYLISTS, new PlaylistReader());
    }

    /**
     * Reads every row of the table in insertion order.
     */
    @SuppressWarnings("unchecked")
    private <E> List<E> readAll(String table, CursorMapper mapper) {
        List<E> rows = new ArrayList<>();
        // Ordering by rowid gives insertion order. An empty table yields an empty list, never
        // null.
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // Unchecked cast: E is whatever the caller's return type says, so a reader that
                // does not match its table shows up later as a ClassCastException where the
                // element is used.
                rows.add((E) mapper.read(cursor, cursor.getPosition()));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
