/*
 * Shared column names, so the CREATE and INSERT statements and the readers agree. Renaming one
 * changes the schema, and existing installs keep their old tables until DATABASE_VERSION rises.
 */
package com.belrivio.by.ringtonea.constants;

/**
 * Column names of the tables in PlayerStateStore, as TrackReader and PlaylistReader read them.
 */
public class DbColumns {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_ARTIST = "artist";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_TRACKS = "tracks";
}
