/*
 * Stores projects in the projects table and rebuilds Project models from it, attaching each
 * project's surfaces read through a separate SurfacesDb. Writes use the inherited insert, update
 * and delete with the column mapping defined here. Reads run a query whose column list fixes the
 * positions that fillProjectItem reads by index, then ask the surfaces store for each found
 * project's children. The single-project lookups attach only surfaces not marked for deletion,
 * while the list lookup passes its own status filter down to the surfaces.
 */
package com.norsazo.cooper.project.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norsazo.cooper.project.Project;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.SortedMap;

public class ProjectsDb extends BaseItemsDb<Project> {

    /**
     * Supplies the surfaces attached to every project read here; each lookup that finds a row
     * calls it, so it must be non-null before any read.
     */
    private SurfacesDb surfaceDb;

    public ProjectsDb(Context ctx, SurfacesDb surfaceDb) {
        super(ctx);
        this.surfaceDb = surfaceDb;
    }

    @Override
    protected String getTable() {
        return ProjectItemsOpenHelper.Tables.PROJECTS;
    }

    @Override
    protected ContentValues createContentValues(Project savedItem) {
        // Writes every column except id. The id comes from the insert itself, or is added by
        // updateItem. Dates are stored as epoch milliseconds or NULL, and the deletion flag as 1
        // or 0.
        ContentValues itemValues = new ContentValues();
        itemValues.put(ProjectItemsOpenHelper.ProjectsColumns.CODE, savedItem.getCode());
        itemValues.put(ProjectItemsOpenHelper.ProjectsColumns.DESCRIPTION, savedItem.getDescription());
        itemValues.put(ProjectItemsOpenHelper.ProjectsColumns.CREATOR_NAME, savedItem.getCreatorName());
        itemValues.put(ProjectItemsOpenHelper.ProjectsColumns.TITLE, savedItem.getTitle());
        itemValues.put(ProjectItemsOpenHelper.ProjectsColumns.LAST_MODIFIED_DATE, dateToLong(savedItem.getLastModifiedDate()));
        itemValues.put(ProjectItemsOpenHelper.ProjectsColumns.START_DATE, dateToLong(savedItem.getStartDate()));
        itemValues.put(ProjectItemsOpenHelper.ProjectsColumns.SERVER_ID, savedItem.getServerId());
        itemValues.put(ProjectItemsOpenHelper.ProjectsColumns.REMOTE_LAST_MODIFIED_DATE, dateToLong(savedItem.getServerLastModifiedDate()));
        itemValues.put(ProjectItemsOpenHelper.ProjectsColumns.MARKED_FOR_DELETION, booleanToInt(savedItem.isMarkedForDeletion()));
        return itemValues;
    }

    public List<Project> getAllProjects(ItemStatus status) {
        SQLiteDatabase db = database.getReadableDatabase();

        // This column order is the index order fillProjectItem reads, from 0 for id through 9 for
        // the deletion mark. The status filter, empty for ALL, limits the projects here and later
        // their surfaces.
        Cursor cursor = db.query(getTable(), new String[]{
                        ProjectItemsOpenHelper.ProjectsColumns.ID,
                        ProjectItemsOpenHelper.ProjectsColumns.CODE,
                        ProjectItemsOpenHelper.ProjectsColumns.CREATOR_NAME,
                        ProjectItemsOpenHelper.ProjectsColumns.DESCRIPTION,
                        ProjectItemsOpenHelper.ProjectsColumns.LAST_MODIFIED_DATE,
                        ProjectItemsOpenHelper.ProjectsColumns.START_DATE,
                        ProjectItemsOpenHelper.ProjectsColumns.TITLE,
                        ProjectItemsOpenHelper.ProjectsColumns.SERVER_ID,
                        ProjectItemsOpenHelper.ProjectsColumns.REMOTE_LAST_MODIFIED_DATE,
                        ProjectItemsOpenHelper.ProjectsColumns.MARKED_FOR_DELETION
                }, buildWhereFilterByStatus(status),
                null, null, null,
                getTable() + "." + ProjectItemsOpenHelper.ProjectsColumns.START_DATE + " DESC");

        try {
            // Keyed by local id, so a repeated id keeps the first row read. The returned list
            // follows ascending id, not the query's start date order.
            SortedMap<Long, Project> results = Maps.newTreeMap();

            // On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs
            // and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Long itemId = cursor.getLong(0);
                Project existingItem = results.get(itemId);
                if (existingItem == null) {
                    Project item = new Project();
                    fillProjectItem(cursor, item);
                    // Each project costs one extra surfaces query, using the same status as the
                    // project query.
                    item.setSurfaces(surfaceDb.getAllSurfacesForProject(item.getId(), status));

                    results.put(itemId, item);
                }

                cursor.moveToNext();
            }

            // Returns an immutable copy, so callers cannot add or remove projects in the returned
            // list.
            return ImmutableList.copyOf(results.values());
        } finally {
            cursor.close();
        }
    }

    public Project getProjectWithId(long projectId) {
        SQLiteDatabase db = database.getReadableDatabase();

        Cursor cursor = db.query(getTable(), new String[]{
                        ProjectItemsOpenHelper.ProjectsColumns.ID,
                        ProjectItemsOpenHelper.ProjectsColumns.CODE,
                        ProjectItemsOpenHelper.ProjectsColumns.CREATOR_NAME,
                        ProjectItemsOpenHelper.ProjectsColumns.DESCRIPTION,
                        ProjectItemsOpenHelper.ProjectsColumns.LAST_MODIFIED_DATE,
                        ProjectItemsOpenHelper.ProjectsColumns.START_DATE,
                        ProjectItemsOpenHelper.ProjectsColumns.TITLE,
                        ProjectItemsOpenHelper.ProjectsColumns.SERVER_ID,
                        ProjectItemsOpenHelper.ProjectsColumns.REMOTE_LAST_MODIFIED_DATE,
                        ProjectItemsOpenHelper.ProjectsColumns.MARKED_FOR_DELETION
                }, buildWhereForSavedItemById(projectId),
                null, null, null,
                getTable() + "." + ProjectItemsOpenHelper.ProjectsColumns.START_DATE + " DESC");

        try {
            // Stays null when no row has this local id; callers must handle a null result.
            Project item = null;
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                item = new Project();
                fillProjectItem(cursor, item);
                // Attaches only surfaces not marked for deletion, whatever deletion mark the
                // project itself has.
                item.setSurfaces(surfaceDb.getAllSurfacesForProject(item.getId(), ItemStatus.NORMAL));
            }

            return item;
        } finally {
            cursor.close();
        }
    }

    /**
     * Looks up by server id. If several rows share it, the first in descending start date order is
     * used; if none do, the method returns null.
     */
    public Project getProjectWithServerId(long projectServerId) {
        SQLiteDatabase db = database.getReadableDatabase();

        Cursor cursor = db.query(getTable(), new String[]{
                        ProjectItemsOpenHelper.ProjectsColumns.ID,
                        ProjectItemsOpenHelper.ProjectsColumns.CODE,
                        ProjectItemsOpenHelper.ProjectsColumns.CREATOR_NAME,
                        ProjectItemsOpenHelper.ProjectsColumns.DESCRIPTION,
                        ProjectItemsOpenHelper.ProjectsColumns.LAST_MODIFIED_DATE,
                        ProjectItemsOpenHelper.ProjectsColumns.START_DATE,
                        ProjectItemsOpenHelper.ProjectsColumns.TITLE,
                        ProjectItemsOpenHelper.ProjectsColumns.SERVER_ID,
                        ProjectItemsOpenHelper.ProjectsColumns.REMOTE_LAST_MODIFIED_DATE,
                        ProjectItemsOpenHelper.ProjectsColumns.MARKED_FOR_DELETION
                }, buildWhereForSavedItemByServerId(projectServerId),
                null, null, null,
                getTable() + "." + ProjectItemsOpenHelper.ProjectsColumns.START_DATE + " DESC");

        try {
            Project item = null;
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                item = new Project();
                fillProjectItem(cursor, item);
                item.setSurfaces(surfaceDb.getAllSurfacesForProject(item.getId(), ItemStatus.NORMAL));
            }

            return item;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads by fixed position, so it depends on the projection order of the three queries above. A
     * NULL column leaves that Project field as the Project constructor set it.
     */
    private void fillProjectItem(Cursor cursor, Project item) {
        Long itemId = cursor.getLong(0);
        item.setId(itemId);

        if (!cursor.isNull(1)) {
            item.setCode(cursor.getString(1));
        }

        if (!cursor.isNull(2)) {
            item.setCreatorName(cursor.getString(2));
        }

        if (!cursor.isNull(3)) {
            item.setDescription(cursor.getString(3));
        }

        if (!cursor.isNull(4)) {
            item.setLastModifiedDate(longToDate(cursor.getLong(4)));
        }

        if (!cursor.isNull(5)) {
            item.setStartDate(longToDate(cursor.getLong(5)));
        }

        if (!cursor.isNull(6)) {
            item.setTitle(cursor.getString(6));
        }

        if (!cursor.isNull(7)) {
            item.setServerId(cursor.getLong(7));
        }

        if (!cursor.isNull(8)) {
            item.setServerLastModifiedDate(longToDate(cursor.getLong(8)));
        }

        // Read without a null check because the schema declares this column NOT NULL.
        item.setMarkedForDeletion(intToBoolean(cursor.getInt(9)));
    }

}
