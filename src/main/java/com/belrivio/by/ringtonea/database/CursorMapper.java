/*
 * Converts one cursor row, at a given position, into an entity.
 */
package com.belrivio.by.ringtonea.database;

import android.database.Cursor;

public interface CursorMapper<E> {


    E read(Cursor cursor, int position);
}
