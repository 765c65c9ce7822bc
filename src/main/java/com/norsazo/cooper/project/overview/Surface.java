/*
 * Plain mutable model of one surface. It has getters and setters for the name, the serialized
 * wizard path, the painting system id and the owning project id. A selected flag serves list
 * selection in the UI only.
 */
package com.norsazo.cooper.project.overview;

import com.norsazo.cooper.project.BaseModel;

/**
 * The Class Surface. A {@link Surface} belongs to a project and names the painting system chosen
 * for it through the surface wizard.
 */
public class Surface extends BaseModel {

    /**
     * Surface name.
     */
    private String name;

    /**
     * The answers given in the surface wizard, serialized by {@link SurfacePathSerializer}.
     */
    private String path;

    /**
     * Id of the painting system chosen for the surface.
     */
    private String paintingSystemId;

    /**
     * Id of the project the surface belongs to: the local id once stored on the device, the
     * server's project id when just read from the server.
     */
    private long projectId;

    /**
     * Used for list selection in the UI; it is independent of any stored state.
     */
    private boolean selected = false;

    /**
     * Leaves every field at its default: null strings, projectId 0 and selected false.
     */
    public Surface() {

    }

    /**
     * Gets the name
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name
     *
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the serialized wizard path
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the serialized wizard path
     *
     * @param path the new path
     */
    public void setPath(String path) {
        // Stored as given; nothing here checks the string against SurfacePathSerializer's format.
        this.path = path;
    }

    /**
     * Gets the painting system id
     *
     * @return the painting system id
     */
    public String getPaintingSystemId() {
        return paintingSystemId;
    }

    /**
     * Sets the painting system id
     *
     * @param paintingSystemId the new painting system id
     */
    public void setPaintingSystemId(String paintingSystemId) {
        // Stored as given, with no check that such a painting system exists.
        this.paintingSystemId = paintingSystemId;
    }

    /**
     * Gets the project id
     *
     * @return the project id
     */
    public long getProjectId() {
        // 0 until set; the value alone does not show whether it is a local id or a server id.
        return projectId;
    }

    /**
     * Sets the project id
     *
     * @param projectId the new project id
     */
    public void setProjectId(long projectId) {
        // The caller must know which kind of id it is passing, because the field holds either
        // kind.
        this.projectId = projectId;
    }

    /**
     * Checks if is selected.
     *
     * @return true, if is selected
     */
    public boolean isSelected() {
        // false for every new instance, as its initialiser sets it.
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
}
