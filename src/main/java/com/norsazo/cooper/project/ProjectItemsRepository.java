package com.norsazo.cooper.project;

import com.norsazo.cooper.project.persistence.BaseItemsDb;
import com.norsazo.cooper.project.persistence.ProjectsDb;
import com.google.common.primitives.Ints;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Single shared instance wrapping ProjectsDb. Add, update and remove stamp last-modified with the
 * current time before writing.
 */
@Singleton
public class ProjectItemsRepository {
    private final ProjectsDb database;

    @Inject
    public ProjectItemsRepository(ProjectsDb database) {
        this.database = database;
    }

    public boolean containsProjects() {
        return database.getCount() > 0;
    }

    public int getSavedItemsCount() {
        // The count is clamped to Integer.MAX_VALUE instead of wrapping when it exceeds int range.
        return Ints.saturatedCast(database.getCount());
    }

    public List<Project> getAllProjects() {
        return database.getAllProjects(BaseItemsDb.ItemStatus.NORMAL);
    }

    /**
     * Returns all of the projects that have been marked as deleted.
     */
    public List<Project> getAllDeletedProjects() {
        return database.getAllProjects(BaseItemsDb.ItemStatus.DELETED);
    }

    public boolean isProjectSaved(Project item) {
        return database.containsItem(item);
    }

    public void addProject(Project item) {
        updateProjectTimeStamp(item);
        database.insertItem(item);
    }

    public void updateProject(Project item) {
        updateProjectTimeStamp(item);
        database.updateItem(item);
    }

    /**
     * Unlike addProject and updateProject, this leaves the last-modified date untouched.
     */
    public void updateOrAddProject(Project item) {
        if (database.containsItem(item)) {
            database.updateItem(item);
        } else {
            database.insertItem(item);
        }
    }

    private void updateProjectTimeStamp(Project item) {
        item.setLastModifiedDate(Calendar.getInstance().getTime());
    }

    /**
     * Remove the project from the list of visible projects to the user in the UI, by assigning its deletion flag to
     * true and updating it in the database.
     *
     * @param item the project that needs to be removed.
     */
    public void removeProject(Project item) {
        // Soft delete: the row stays in the database with its deletion flag set. Only
        // removeProjectFromDB removes it.
        updateProjectTimeStamp(item);
        item.setMarkedForDeletion(true);
        database.updateItem(item);
    }

    /**
     * @see #removeProject(Project)
     */
    public void removeProjects(List<Project> items) {
        for (Project projectItem : items) {
            removeProject(projectItem);
        }
    }

    /**
     * Removes the project from the database. If the project deletion was not a success, then this method will
     * return false otherwise, it will return true.
     */
    public boolean removeProjectFromDB(Project item) {
        return database.deleteItem(item);
    }

    /**
     * Stops at the first failure. Items before it stay deleted and later items are left as they
     * are. An empty list returns true.
     */
    public boolean removeProjectsFromDB(List<Project> items) {
        for (Project projectItem : items) {
            if (!removeProjectFromDB(projectItem)) {
                return false;
            }
        }

        return true;
    }

    public void deleteAllProjects() {
        database.deleteAllItems(new Project());
    }

    protected String getTag() {
        return ProjectItemsRepository.class.getSimpleName();
    }

    public Project findProjectWithId(long id) {
        return database.getProjectWithId(id);
    }

    public Project findProjectWithServerId(long serverId) {
        return database.getProjectWithServerId(serverId);
    }
}
