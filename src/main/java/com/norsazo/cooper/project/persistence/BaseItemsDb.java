/*
 * Gives each table-specific store shared insert, update, lookup, delete and count operations over
 * the project items SQLite database. It also provides helpers that turn dates and booleans into
 * the integer forms the columns hold. Subclasses supply only the table name and a mapping from a
 * model to ContentValues, and every write goes through createContentValues and getTable. Rows are
 * addressed by local id, server id or deletion mark. Each instance opens its own
 * ProjectItemsOpenHelper, so several stores reach one database file through separate helpers.
 */
package com.norsazo.cooper.project.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.norsazo.cooper.infrastructure.DatabaseUtils;
import com.norsazo.cooper.project.BaseModel;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base class for storing project items in one table of the project items database.
 */
public abstract class BaseItemsDb<T extends BaseModel> {

    protected static final String TAG = BaseItemsDb.class.getSimpleName();
    /**
     * Opened on demand by getReadableDatabase or getWritableDatabase in each method; every read
     * and write of this store goes through it.
     */
    protected final ProjectItemsOpenHelper database;

    /**
     * Create a new instance of the {@link BaseItemsDb} database.
     *
     * @param ctx Application context
     */
    public BaseItemsDb(Context ctx) {
        // Each store builds its own helper, and every helper names the same database file, so
        // ProjectsDb and SurfacesDb see each other's rows.
        this.database = new ProjectItemsOpenHelper(ctx);
    }

    public void insertItem(T savedItem) {
        SQLiteDatabase db = database.getWritableDatabase();
        // The insert runs inside a transaction; if any step before setTransactionSuccessful
        // throws, endTransaction rolls the work back.
        db.beginTransaction();
        try {
            ContentValues itemValues = createContentValues(savedItem);
            long itemId = db.insertOrThrow(getTable(), null, itemValues);

            if (itemId == -1) {
                throw new SQLException("Could not insert new project into database.");
            } else {
                // Copies the new autoincremented row id back into the model, so a later updateItem
                // or deleteItem can address the same row.
                savedItem.setId(itemId);
            }

            db.setTransactionSuccessful();

        } catch (SQLException e) {
            // Failures are only logged: the caller gets no exception, and the model keeps its
            // previous id.
            Log.e(TAG, "Error saving item", e);
        } finally {
            db.endTransaction();
        }
    }

    public void updateItem(T savedItem) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues itemValues = createContentValues(savedItem);
            // The id is also written as a column value; since the WHERE clause matches on that
            // same id, the row's id is rewritten to its current value.
            itemValues.put(ProjectItemsOpenHelper.BaseColumns.ID, savedItem.getId());

            long result = db.update(getTable(), itemValues, buildWhereForSavedItem(savedItem), null);
            if (result == -1) {
                throw new SQLException("Could not update existing project into database.");
            }

            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.e(TAG, "Error updating item", e);
        } finally {
            db.endTransaction();
        }
    }

    public boolean containsItem(T savedItem) {
        SQLiteDatabase db = database.getReadableDatabase();
        SQLiteQueryBuilder mainQuery = new SQLiteQueryBuilder();
        mainQuery.setTables(getTable());

        // Selects only the id column because only the number of matching rows is used.
        Cursor cursor = mainQuery.query(db,
                new String[]{ProjectItemsOpenHelper.BaseColumns.ID},
                buildWhereForSavedItemByIdOrServerId(savedItem),
                null, null, null, null);

        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Matches a row by either key. For example, id 5 and server id 42 give "id = 5 OR serverId =
     * 42". Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    protected String buildWhereForSavedItemByIdOrServerId(final T savedItem) {
        return String.format(Locale.ENGLISH,
                "%s = %d OR %s = %d",
                ProjectItemsOpenHelper.BaseColumns.ID,
                savedItem.getId(),
                ProjectItemsOpenHelper.BaseColumns.SERVER_ID,
                savedItem.getServerId());
    }

    public boolean deleteItem(T savedItem) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Returns true when at least one row matched the local id. Deleting a project also removes
        // its surfaces through the trigger created in ProjectItemsOpenHelper.
        return db.delete(getTable(), buildWhereForSavedItem(savedItem), null) > 0;
    }

    protected String buildWhereForSavedItem(final T savedItem) {
        return buildWhereForSavedItemById(savedItem.getId());
    }

    protected String buildWhereForSavedItemById(final long itemId) {
        return String.format(Locale.ENGLISH,
                "%s = %d",
                ProjectItemsOpenHelper.BaseColumns.ID,
                itemId);
    }

    protected String buildWhereForSavedItemByServerId(final long serverId) {
        return String.format(Locale.ENGLISH,
                "%s = %d",
                ProjectItemsOpenHelper.BaseColumns.SERVER_ID,
                serverId);
    }

    /**
     * Turns stored epoch milliseconds back into a Date through the default Calendar; this is the
     * inverse of dateToLong.
     */
    protected Date longToDate(long unixEpocTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(unixEpocTime);
        return cal.getTime();
    }

    /**
     * Returns a boxed Long so that a null date becomes SQL NULL in ContentValues rather than a
     * number.
     */
    protected Long dateToLong(final Date date) {
        return date == null ? null : Long.valueOf(date.getTime());
    }

    protected int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Only exactly 1 reads as true; any other stored integer reads as false.
     */
    protected boolean intToBoolean(int value) {
        return 1 == value;
    }

    public void deleteAllItems(final T savedItem) {
        SQLiteDatabase db = database.getWritableDatabase();
        // A null WHERE clause deletes every row of this store's table.
        db.delete(getTable(), null, null);
    }

    public long getCount() {
        return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), getTable(), null);
    }

    /**
     * Chooses which rows a read returns by their deletion mark: unmarked, marked, or both.
     */
    public enum ItemStatus {
        NORMAL,
        DELETED,
        ALL
    }

    /**
     * Must include every NOT NULL column other than id, because insertItem writes exactly these
     * values.
     */
    protected abstract ContentValues createContentValues(T savedItem);

    protected abstract String getTable();

    /**
     * DELETED and NORMAL compare the deletion mark with 1 or 0. ALL leaves the string empty,
     * meaning no filter, so a caller combining it with another condition must check for emptiness
     * before adding AND.
     */
    protected String buildWhereFilterByStatus(ItemStatus status) {
        String queryString = "";
        switch (status) {
            case DELETED:
                queryString = String.format(Locale.ENGLISH,
                        "%s = %d",
                        ProjectItemsOpenHelper.BaseColumns.MARKED_FOR_DELETION,
                        booleanToInt(true));
                break;
            case NORMAL:
                queryString = String.format(Locale.ENGLISH,
                        "%s = %d",
                        ProjectItemsOpenHelper.BaseColumns.MARKED_FOR_DELETION,
                        booleanToInt(false));
                break;
            case ALL:
                break;
        }
        return queryString;
    }

}
