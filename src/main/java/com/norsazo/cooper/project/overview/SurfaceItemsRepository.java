/*
 * Wraps a SurfacesDb and routes every surface read and write in this class through it, shared as
 * one instance through @Singleton injection. addSurface, updateSurface and removeSurface stamp the
 * surface with the current time before writing it, while updateOrAddSurface writes without
 * touching the date. removeSurface is a soft delete that sets a flag and updates the row, whereas
 * removeSurfaceFromDB deletes it from the database.
 */
package com.norsazo.cooper.project.overview;

import com.norsazo.cooper.project.Project;
import com.norsazo.cooper.project.persistence.BaseItemsDb;
import com.norsazo.cooper.project.persistence.SurfacesDb;
import com.google.common.primitives.Ints;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * @brief The business logic behind surfaces. Database calls for surfaces are centralised here.
 */
@Singleton
public class SurfaceItemsRepository
{
    private final SurfacesDb database;

    /**
     * Constructor required by injection.
     * @param database Surfaces database, with reference to the surfaces on the device.
     */
    @Inject
    public SurfaceItemsRepository(final SurfacesDb database)
    {
        this.database = database;
    }

    public boolean containsSurfaces()
    {
        return database.getCount() > 0;
    }

    public int getItemCount()
    {
        // getCount is narrowed to int with saturation, so a count above Integer.MAX_VALUE comes
        // back as Integer.MAX_VALUE instead of wrapping to a negative number.
        return Ints.saturatedCast(database.getCount());
    }

    public List<Surface> getAllSurfacesForProject(final Project project)
    {
        // Only surfaces in NORMAL status are returned; the method below asks for DELETED ones with
        // the same project id.
        return this.database.getAllSurfacesForProject(project.getId(), BaseItemsDb.ItemStatus.NORMAL);
    }

    public List<Surface> getAllDeletedSurfacesForProject(final Project project)
    {
        return this.database.getAllSurfacesForProject(project.getId(), BaseItemsDb.ItemStatus.DELETED);
    }

    public boolean isSurfaceSaved(final Surface item)
    {
        return database.containsItem(item);
    }

    public void addSurface(final Surface item)
    {
        updateSurfaceTimeStamp(item);
        database.insertItem(item);
    }

    public void updateSurface(final Surface item)
    {
        updateSurfaceTimeStamp(item);
        database.updateItem(item);
    }

    public void updateOrAddSurface(final Surface item)
    {
        // Unlike addSurface and updateSurface, neither branch here refreshes the last-modified
        // date.
        if(database.containsItem(item))
        {
            database.updateItem(item);
        }
        else
        {
            database.insertItem(item);
        }
    }

    private void updateSurfaceTimeStamp(final Surface item)
    {
        item.setLastModifiedDate(Calendar.getInstance().getTime());
    }

    public boolean removeSurface(final Surface item)
    {
        // The surface is stamped and flagged, then written with updateItem, so the row stays in
        // the database; the method returns true whatever updateItem does.
        updateSurfaceTimeStamp(item);
        item.setMarkedForDeletion(true);
        database.updateItem(item);
        return true;
    }

    public boolean removeSurfaceFromDB(final Surface item)
    {
        return database.deleteItem(item);
    }

    public boolean removeSurfaces(final List<Surface> surfaces)
    {
        boolean allRemoved = true;
        for(Surface surfaceItem: surfaces)
        {
            // Stops at the first surface whose removal reports false; with removeSurface returning
            // true, each surface in the list gets processed.
            if(!removeSurface(surfaceItem))
            {
                allRemoved = false;
                break;
            }
        }

       return allRemoved;
    }

    public void deleteAllSurfaces()
    {
        // A new Surface with no fields set is the argument handed to deleteAllItems.
        database.deleteAllItems(new Surface());
    }

    protected String getTag()
    {
        return SurfaceItemsRepository.class.getSimpleName();
    }

    public Surface findSurfaceWithId(final long surfaceId)
    {
        return database.getSurfaceWithId(surfaceId);
    }

}
