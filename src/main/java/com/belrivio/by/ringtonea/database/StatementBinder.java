/*
 * Binds an entity's values into a prepared SQLite statement before it runs.
 */
package com.belrivio.by.ringtonea.database;

import android.database.sqlite.SQLiteStatement;

public interface StatementBinder {
    void bind(SQLiteStatement statement, Object entity);
}
