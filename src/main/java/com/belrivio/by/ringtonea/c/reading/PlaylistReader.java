/*
 * Rebuilds a Playlist from the cursor's current row. Two text columns fill name and description,
 * and the tracks column is parsed as a JSON array of tracks.
 */
package com.belrivio.by.ringtonea.c.reading;

import android.database.Cursor;

import com.belrivio.by.ringtonea.constants.DbColumns;
import com.belrivio.by.ringtonea.database.CursorMapper;
import com.belrivio.by.ringtonea.database.CursorReader;
import com.belrivio.by.ringtonea.model.Playlist;

public class PlaylistReader implements CursorMapper {

    @Override
    public Object read(Cursor cursor, int index) {
        return readPlaylist(cursor, index);
    }

    /**
     * Values come from the row the cursor currently points at, each read through CursorReader by
     * its column constant.
     */
    public Playlist readPlaylist(Cursor cursor, int index) {
        Playlist playlist = new Playlist();

        playlist.setName(CursorReader.getString(cursor, DbColumns.COLUMN_ID));
        playlist.setDescription(CursorReader.getString(cursor, DbColumns.COLUMN_NAME));
        // Tracks are appended to the playlist's list. Malformed JSON leaves only the tracks parsed
        // before the error.
        playlist.addTracksFromJson(CursorReader.getString(cursor, DbColumns.COLUMN_TRACKS));

        return playlist;
    }
}
