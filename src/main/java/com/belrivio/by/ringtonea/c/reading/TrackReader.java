/*
 * Rebuilds a Track from the cursor's current row, reading the same six fields TrackBinder writes:
 * id, name, url, image, artist and position.
 */
package com.belrivio.by.ringtonea.c.reading;

import android.database.Cursor;

import com.belrivio.by.ringtonea.constants.DbColumns;
import com.belrivio.by.ringtonea.database.CursorMapper;
import com.belrivio.by.ringtonea.database.CursorReader;
import com.belrivio.by.ringtonea.model.Track;

public class TrackReader implements CursorMapper {

    @Override
    public Object read(Cursor cursor, int index) {
        return readTrack(cursor, index);
    }

    public Track readTrack(Cursor cursor, int index) {
        Track track = new Track();

        track.setId(CursorReader.getString(cursor, DbColumns.COLUMN_ID));
        track.setName(CursorReader.getString(cursor, DbColumns.COLUMN_NAME));
        // Stored url and image pass through the setters again. A value that is already an http URL
        // is kept as is, while any other value gets a base URL prefixed.
        track.setUrl(CursorReader.getString(cursor, DbColumns.COLUMN_URL));
        track.setImage(CursorReader.getString(cursor, DbColumns.COLUMN_IMAGE));
        track.setArtist(CursorReader.getString(cursor, DbColumns.COLUMN_ARTIST));
        track.setPosition(CursorReader.getInt(cursor, DbColumns.COLUMN_POSITION));

        return track;
    }
}
