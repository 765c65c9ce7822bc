/*
 * Stores project surfaces in the surfaces table and rebuilds Surface models from it. Writes go
 * through the inherited insert, update and delete with the mapping defined here. Reads filter by
 * owning project plus deletion status, by status alone, or by local id. All three queries list the
 * same columns in the same order, which fillSurfaceItem relies on when it reads by index.
 * ProjectsDb calls getAllSurfacesForProject to fill each project it loads.
 */
package com.norsazo.cooper.project.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsazo.cooper.project.overview.Surface;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;

/**
 * Stores the surfaces of projects.
 */
public class SurfacesDb extends BaseItemsDb<Surface> {

    public SurfacesDb(Context ctx) {
        super(ctx);
    }

    @Override
    protected String getTable() {
        return ProjectItemsOpenHelper.Tables.SURFACES;
    }

    @Override
    protected ContentValues createContentValues(Surface savedItem) {
        // The painting system id is stored in the product code column, and fillSurfaceItem reads
        // it back into the same field. The project id links the row to its project, both for
        // filtering and for the delete trigger.
        ContentValues itemValues = new ContentValues();
        itemValues.put(ProjectItemsOpenHelper.SurfacesColumns.NAME, savedItem.getName());
        itemValues.put(ProjectItemsOpenHelper.SurfacesColumns.PATH, savedItem.getPath());
        itemValues.put(ProjectItemsOpenHelper.SurfacesColumns.PRODUCT_CODE, savedItem.getPaintingSystemId());
        itemValues.put(ProjectItemsOpenHelper.SurfacesColumns.LAST_MODIFIED_DATE, dateToLong(savedItem.getLastModifiedDate()));
        itemValues.put(ProjectItemsOpenHelper.SurfacesColumns.PROJECT_ID, savedItem.getProjectId());
        itemValues.put(ProjectItemsOpenHelper.SurfacesColumns.SERVER_ID, savedItem.getServerId());
        itemValues.put(ProjectItemsOpenHelper.SurfacesColumns.MARKED_FOR_DELETION, booleanToInt(savedItem.isMarkedForDeletion()));
        return itemValues;
    }

    /**
     * Adds the status filter with AND only when it is non-empty, because ALL yields no filter. For
     * example, project 7 with NORMAL gives "projectId = 7 AND marked_for_deletion = 0"; with ALL
     * it gives just "projectId = 7".
     */
    private String buildWhereForSavedSurfaceByProjectId(final long projectId, ItemStatus status) {
        String base = String.format(Locale.ENGLISH,
                "%s = %d",
                ProjectItemsOpenHelper.SurfacesColumns.PROJECT_ID,
                projectId);

        String postFix = buildWhereFilterByStatus(status);
        if (!postFix.isEmpty()) {
            base = base + " AND " + postFix;
        }
        return base;
    }


    public List<Surface> getAllSurfacesForProject(long projectId, ItemStatus status) {

        SQLiteDatabase db = database.getReadableDatabase();

        // The projection order fixes indices 0 (id) through 7 (deletion mark) for fillSurfaceItem.
        Cursor cursor = db.query(getTable(), new String[]{ProjectItemsOpenHelper.SurfacesColumns.ID,
                        ProjectItemsOpenHelper.SurfacesColumns.NAME,
                        ProjectItemsOpenHelper.SurfacesColumns.PATH,
                        ProjectItemsOpenHelper.SurfacesColumns.PRODUCT_CODE,
                        ProjectItemsOpenHelper.SurfacesColumns.SERVER_ID,
                        ProjectItemsOpenHelper.SurfacesColumns.PROJECT_ID,
                        ProjectItemsOpenHelper.SurfacesColumns.LAST_MODIFIED_DATE,
                        ProjectItemsOpenHelper.SurfacesColumns.MARKED_FOR_DELETION},
                buildWhereForSavedSurfaceByProjectId(projectId, status),
                null, null, null,
                getTable() + "." + ProjectItemsOpenHelper.SurfacesColumns.LAST_MODIFIED_DATE + " DESC");

        try {
            // The TreeMap keyed by id drops repeated ids and reorders the results by ascending id,
            // so the query's last-modified ordering does not reach the caller.
            SortedMap<Long, Surface> results = Maps.newTreeMap();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Long itemId = cursor.getLong(0);
                Surface existingItem = results.get(itemId);
                if (existingItem == null) {
                    Surface item = new Surface();
                    fillSurfaceItem(cursor, item);
                    results.put(itemId, item);
                }
                cursor.moveToNext();
            }

            // Returns a new mutable ArrayList, unlike the immutable list returned by
            // ProjectsDb.getAllProjects.
            return new ArrayList<>(results.values());
        } finally {
            cursor.close();
        }
    }

    /**
     * Performs the same read as getAllSurfacesForProject but without the project condition. With
     * ALL, the empty selection adds no WHERE clause, so every surface is returned.
     */
    public List<Surface> getAllSurfacesWithStatus(ItemStatus status) {

        SQLiteDatabase db = database.getReadableDatabase();

        Cursor cursor = db.query(getTable(), new String[]{ProjectItemsOpenHelper.SurfacesColumns.ID,
                        ProjectItemsOpenHelper.SurfacesColumns.NAME,
                        ProjectItemsOpenHelper.SurfacesColumns.PATH,
                        ProjectItemsOpenHelper.SurfacesColumns.PRODUCT_CODE,
                        ProjectItemsOpenHelper.SurfacesColumns.SERVER_ID,
                        ProjectItemsOpenHelper.SurfacesColumns.PROJECT_ID,
                        ProjectItemsOpenHelper.SurfacesColumns.LAST_MODIFIED_DATE,
                        ProjectItemsOpenHelper.SurfacesColumns.MARKED_FOR_DELETION},
                buildWhereFilterByStatus(status),
                null, null, null,
                getTable() + "." + ProjectItemsOpenHelper.SurfacesColumns.LAST_MODIFIED_DATE + " DESC");

        try {
            SortedMap<Long, Surface> results = Maps.newTreeMap();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Long itemId = cursor.getLong(0);
                Surface existingItem = results.get(itemId);
                if (existingItem == null) {
                    Surface item = new Surface();
                    fillSurfaceItem(cursor, item);
                    results.put(itemId, item);
                }
                cursor.moveToNext();
            }

            return new ArrayList<>(results.values());
        } finally {
            cursor.close();
        }
    }

    public Surface getSurfaceWithId(long surfaceId) {

        SQLiteDatabase db = database.getReadableDatabase();

        // No ordering is requested because only the first matching row is used.
        Cursor cursor = db.query(getTable(), new String[]{
                        ProjectItemsOpenHelper.SurfacesColumns.ID,
                        ProjectItemsOpenHelper.SurfacesColumns.NAME,
                        ProjectItemsOpenHelper.SurfacesColumns.PATH,
                        ProjectItemsOpenHelper.SurfacesColumns.PRODUCT_CODE,
                        ProjectItemsOpenHelper.SurfacesColumns.SERVER_ID,
                        ProjectItemsOpenHelper.SurfacesColumns.PROJECT_ID,
                        ProjectItemsOpenHelper.SurfacesColumns.LAST_MODIFIED_DATE,
                        ProjectItemsOpenHelper.SurfacesColumns.MARKED_FOR_DELETION
                }, buildWhereForSavedItemById(surfaceId),
                null, null, null,
                null);

        try {
            // Stays null when no row has this local id; callers must handle a null result.
            Surface item = null;
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                item = new Surface();
                fillSurfaceItem(cursor, item);
            }

            return item;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads by fixed position, matching the projection of the three queries above. A NULL column
     * leaves that Surface field untouched.
     */
    private void fillSurfaceItem(Cursor cursor, Surface item) {
        Long itemId = cursor.getLong(0);
        item.setId(itemId);

        if (!cursor.isNull(1)) {
            item.setName(cursor.getString(1));
        }

        if (!cursor.isNull(2)) {
            item.setPath(cursor.getString(2));
        }

        if (!cursor.isNull(3)) {
            item.setPaintingSystemId(cursor.getString(3));
        }

        if (!cursor.isNull(4)) {
            item.setServerId(cursor.getLong(4));
        }

        if (!cursor.isNull(5)) {
            item.setProjectId(cursor.getLong(5));
        }

        if (!cursor.isNull(6)) {
            item.setLastModifiedDate(longToDate(cursor.getLong(6)));
        }

        // Read without a null check because the schema declares the deletion mark NOT NULL.
        item.setMarkedForDeletion(intToBoolean(cursor.getInt(7)));
    }
}
