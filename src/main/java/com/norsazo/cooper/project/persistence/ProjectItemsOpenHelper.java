/*
 * Defines the schema of the project items SQLite database: a projects table and a surfaces table.
 * Their column names come from the nested constant interfaces, so the stores in this package and
 * the CREATE statements share the same strings. onCreate builds both tables plus a trigger that
 * removes a project's surfaces along with it.
 */
package com.norsazo.cooper.project.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite open helper for the project items database.
 */
class ProjectItemsOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "project_items.db";
    private static final int DATABASE_VERSION = 1;

    ProjectItemsOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    interface Tables {
        String PROJECTS = "projects";
        String SURFACES = "surfaces";
    }

    private interface Triggers {
        // Deletes a project's surfaces when the project is deleted.
        String PROJECT_ITEM_SURFACE_DELETE = "project_item_surface_delete";
    }

    private interface References {
        /**
         * Builds the foreign key clause "REFERENCES projects(id)", which is appended to the
         * surfaces table's project id column.
         */
        String PROJECT_ID = "REFERENCES " + Tables.PROJECTS + '(' + BaseColumns.ID + ')';
    }

    /**
     * Columns both tables carry. BaseItemsDb builds its id, server id and deletion filters from
     * these names, so every table used with it must keep them.
     */
    interface BaseColumns {
        String ID = "id";

        String SERVER_ID = "serverId";

        String LAST_MODIFIED_DATE = "last_modified_date";

        String MARKED_FOR_DELETION = "marked_for_deletion";
    }


    interface ProjectsColumns extends BaseColumns {
        String CODE = "code";

        String CREATOR_NAME = "creator_name";

        String DESCRIPTION = "description";

        String START_DATE = "start_date";

        String TITLE = "title";

        String REMOTE_LAST_MODIFIED_DATE = "remote_last_modified_date";
    }

    interface SurfacesColumns extends BaseColumns {
        String NAME = "name";

        String PROJECT_ID = "projectId";

        String PRODUCT_CODE = "product_code";

        String PATH = "path";
    }

    /**
     * Runs when the database file is first created. Both tables are created before the trigger,
     * because the trigger refers to both of them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // @formatter:off
        db.execSQL("CREATE TABLE " + Tables.PROJECTS + " ("
                + BaseColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ProjectsColumns.TITLE + " TEXT NOT NULL,"
                + ProjectsColumns.CODE + " TEXT,"
                + ProjectsColumns.CREATOR_NAME + " TEXT,"
                + ProjectsColumns.DESCRIPTION + " TEXT,"
                + ProjectsColumns.LAST_MODIFIED_DATE + " INTEGER,"
                + ProjectsColumns.START_DATE + " INTEGER,"
                + ProjectsColumns.SERVER_ID + " INTEGER,"
                + ProjectsColumns.REMOTE_LAST_MODIFIED_DATE + " INTEGER,"
                + ProjectsColumns.MARKED_FOR_DELETION + " INTEGER NOT NULL"
                + ")");

        // Each surface points at its project through projectId. That column has no NOT NULL, while
        // marked_for_deletion does, which is why both stores' createContentValues write the
        // deletion flag.
        db.execSQL("CREATE TABLE " + Tables.SURFACES + " ("
                + BaseColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SurfacesColumns.NAME + " TEXT NOT NULL,"
                + SurfacesColumns.PATH + " TEXT,"
                + SurfacesColumns.PRODUCT_CODE + " TEXT,"
                + SurfacesColumns.SERVER_ID + " INTEGER,"
                + SurfacesColumns.PROJECT_ID + " INTEGER " + References.PROJECT_ID + ","
                + SurfacesColumns.LAST_MODIFIED_DATE + " INTEGER,"
                + SurfacesColumns.MARKED_FOR_DELETION + " INTEGER NOT NULL"
                + ")");

        // After a projects row is deleted, deletes every surface whose projectId equals the
        // removed row's id (old.id). As a result, deleteItem on a project also clears its
        // surfaces.
        db.execSQL("CREATE TRIGGER " + Triggers.PROJECT_ITEM_SURFACE_DELETE
                + " AFTER DELETE ON " + Tables.PROJECTS + " BEGIN DELETE FROM " + Tables.SURFACES
                + " WHERE " + Tables.SURFACES + '.' + SurfacesColumns.PROJECT_ID + "=old." + BaseColumns.ID
                + ";" + " END;");
        // @formatter:on
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is nothing to do.
    }
}
