/*
 * Builds a SELECT COUNT(*) statement for a table and an optional WHERE clause, and runs it through
 * Android's own DatabaseUtils.longForQuery.
 */
package com.norsazo.cooper.infrastructure;

import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite helpers.
 */
public final class DatabaseUtils {

    private DatabaseUtils() {
        // No instances.
    }

    /**
     * Counts the rows of the table that match the selection; a null selection counts every row.
     */
    public static long queryNumEntries(SQLiteDatabase db, String table, String selection) {
        // selection must be a complete SQL condition with its values written in, since no
        // selection arguments are passed (the null below).
        String query = "SELECT COUNT(*) FROM " + table;
        if (selection != null) {
            query += " WHERE " + selection;
        }
        // Fully qualified because this class has the same simple name.
        return android.database.DatabaseUtils.longForQuery(db, query, null);
    }
}
