package com.norsazo.cooper.project;

import com.norsazo.cooper.project.overview.Surface;

import java.util.Date;
import java.util.List;

/**
 * The Class Project. A {@link Project} contains a list of surfaces.
 */
public class Project extends BaseModel {

    /**
     * Project code.
     */
    private String code;

    /**
     * Project title.
     */
    private String title;

    /**
     * Project's start date.
     */
    private Date startDate;

    /**
     * Project creator's name.
     */
    private String creatorName;

    /**
     * Project description.
     */
    private String description;

    /**
     * Stays null until setSurfaces is called; until then addSurface and removeSurface return false
     * and change nothing.
     */
    private List<Surface> surfaces = null;

    /**
     * Used for list selection in the UI; it is independent of any stored state.
     */
    private boolean selected = false;

    /**
     * Null until a server timestamp is set; kept separate from the local last-modified date used
     * for list ordering.
     */
    private Date serverLastModifiedDate = null;

    public Project() {

    }

    /**
     * Gets the title
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the code
     *
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the code
     *
     * @param code the new code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Gets the creator's name.
     *
     * @return the creator name
     */
    public String getCreatorName() {
        return creatorName;
    }

    /**
     * Sets the creatorName.
     *
     * @param creatorName the new creator name
     */
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Gets the start date.
     *
     * @return the startDate of the project.
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Sets the start date.
     *
     * @param startDate the new start date
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     *
     * @param description the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Checks if is selected.
     *
     * @return true, if is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the selected.
     *
     * @param selected the new selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Gets the surfaces.
     * 
     * @return the surfaces
     */
    public List<Surface> getSurfaces() {
        return surfaces;
    }

    /**
     * Sets the surfaces.
     * 
     * @param surfaces the new surfaces
     */
    public void setSurfaces(List<Surface> surfaces) {
        this.surfaces = surfaces;
    }

    /**
     * Adds the surface.
     * 
     * @param surface
     *            the surface
     * @return true, if successful
     */
    public boolean addSurface(Surface surface) {
        // Returns false, without throwing, when no surface list has been set; otherwise returns
        // whatever the list's add returns.
        return surfaces != null && surfaces.add(surface);
    }

    /**
     * Removes the surface.
     * 
     * @param surface
     *            the surface
     * @return true, if successful
     */
    public boolean removeSurface(Surface surface) {
        // Returns false, without throwing, when surfaces is null; otherwise removes one matching
        // element according to equals.
        return surfaces != null && surfaces.remove(surface);
    }

    /**
     * Checks if this project has any surface.
     * 
     * @return true, if successful
     */
    public boolean hasSurfaces() {
        // A null list and an empty list are both reported as having no surfaces.
        return surfaces != null && !surfaces.isEmpty();
    }

    public Date getServerLastModifiedDate() {
        return serverLastModifiedDate;
    }

    public void setServerLastModifiedDate(Date serverLastModifiedDate) {
        this.serverLastModifiedDate = serverLastModifiedDate;
    }
}
