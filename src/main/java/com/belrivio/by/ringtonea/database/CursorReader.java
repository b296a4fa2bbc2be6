package com.belrivio.by.ringtonea.database;

import android.database.Cursor;

import com.belrivio.by.ringtonea.util.LogHelper;

public class CursorReader {
    /**
     * TAG of the class
     */
    private static String TAG = "CursorParseUtility";

    /**
     * Parsing the cursor and taking out the required data
     *
     * @param c              Source Cursor to be parsed
     * @param sCursorColName column name of the field
     * @return data in string format.
     */
    public static String getString(Cursor c, String sCursorColName) {
        // Never returns null. An empty string covers a null cursor, a null or empty column name, a
        // missing column and a NULL value.
        String sCursorData = "";
        // getColumnIndex returns -1 when the cursor has no such column.
        if (c != null && sCursorColName != null && !sCursorColName.equalsIgnoreCase("") && c.getColumnIndex(sCursorColName) != -1) {
            if (c.getString(c.getColumnIndex(sCursorColName)) != null) {
                sCursorData = c.getString(c.getColumnIndex(sCursorColName));
            }
        } else {
            LogHelper.logDebug(TAG, "No ColumnName found :" + sCursorColName);
        }
        return sCursorData;
    }

    /**
     * Parsing the cursor and taking out the integer required data
     *
     * @param sCursorColName column name of the field
     * @return data in integer format.
     */
    public static int getInt(Cursor c, String sCursorColName) {
        // 0 is also returned for a missing column or a null cursor, so callers cannot tell these
        // apart from a stored 0.
        int i = 0;
        if (c != null && sCursorColName != null && !sCursorColName.equalsIgnoreCase("") && c.getColumnIndex(sCursorColName) != -1) {
            if (c.getColumnIndex(sCursorColName) != -1) {
                i = c.getInt(c.getColumnIndex(sCursorColName));
            }
        } else {
            LogHelper.logDebug(TAG, "No ColumnName found :" + sCursorColName);
        }
        return i;
    }
}
