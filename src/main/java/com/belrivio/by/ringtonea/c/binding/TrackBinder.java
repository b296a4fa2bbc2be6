/*
 * Binds a Track's id, name, url, image, artist and position to placeholders 1 to 6 of a prepared
 * SQLite statement, so the statement's column order must match this order.
 */
package com.belrivio.by.ringtonea.c.binding;

import android.database.sqlite.SQLiteStatement;

import com.belrivio.by.ringtonea.database.StatementBinder;
import com.belrivio.by.ringtonea.model.Track;

public class TrackBinder implements StatementBinder {

    @Override
    public void bind(SQLiteStatement sqLiteStatement, Object o) {
        Track rowValue = (Track) o;
        sqLiteStatement.bindString(1, rowValue.getId());
        sqLiteStatement.bindString(2, rowValue.getName());
        sqLiteStatement.bindString(3, rowValue.getUrl());
        sqLiteStatement.bindString(4, rowValue.getImage());
        sqLiteStatement.bindString(5, rowValue.getArtist());
        // Position is the only numeric value and is bound as a long.
        sqLiteStatement.bindLong(6, rowValue.getPosition());
    }
}
