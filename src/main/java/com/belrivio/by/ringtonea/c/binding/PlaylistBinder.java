/*
 * Binds a Playlist to a prepared SQLite statement: name, description and the tracks serialized as
 * a JSON array fill placeholders 1 to 3.
 */
package com.belrivio.by.ringtonea.c.binding;

import android.database.sqlite.SQLiteStatement;

import com.belrivio.by.ringtonea.database.StatementBinder;
import com.belrivio.by.ringtonea.model.Playlist;

public class PlaylistBinder implements StatementBinder {

    @Override
    public void bind(SQLiteStatement sqLiteStatement, Object o) {
        // The cast requires the caller to pass a Playlist; any other object throws
        // ClassCastException.
        Playlist rowValue = (Playlist) o;
        sqLiteStatement.bindString(1, rowValue.getName());
        sqLiteStatement.bindString(2, rowValue.getDescription());
        sqLiteStatement.bindString(3, rowValue.toJson());
    }
}
