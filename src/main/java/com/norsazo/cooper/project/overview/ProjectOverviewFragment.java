/*
 * Shows one project's surfaces in a pull-to-refresh grid and lets the user add, edit, delete and
 * open them or generate a PDF specification. The project id from the arguments is resolved in
 * onCreate; onResume then builds the adapters once and starts a project sync, whose callbacks
 * reload the project from the local repository and refresh the grid. Selecting surfaces opens an
 * action mode with delete and edit. Adding or editing runs through the surface filter dialog and
 * the product grid before onIncludeInSpecification stores the surface locally and pushes it to the
 * server. The shared isAllowedUpdating flag keeps a finishing project sync from reloading the grid
 * while a surface save is still being sent.
 */
package com.norsazo.cooper.project.overview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseGridFragment;
import com.norsazo.cooper.base.PDFTools;
import com.norsazo.cooper.base.ProductFilters;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.ProductMappingRepository;
import com.norsazo.cooper.infrastructure.network.SessionHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.infrastructure.network.sync.JsonSyncResponseHandler;
import com.norsazo.cooper.infrastructure.network.sync.ProjectSyncManager;
import com.norsazo.cooper.infrastructure.network.sync.SurfaceSyncManager;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.norsazo.cooper.project.BaseModel;
import com.norsazo.cooper.project.OnItemDeleteListener;
import com.norsazo.cooper.project.Project;
import com.norsazo.cooper.project.ProjectDetailsFragment;
import com.norsazo.cooper.project.ProjectItemsRepository;
import com.norsazo.cooper.project.ProjectListener;
import com.norsazo.cooper.project.ProjectPicking;
import com.norsazo.cooper.project.PullRefreshContainerView;
import com.norsazo.cooper.project.spec.SpecificationFileHandler;
import com.norsazo.product.CategoryEntry;
import com.norsazo.product.ProductRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Executor;

import javax.inject.Inject;

public class ProjectOverviewFragment extends BaseGridFragment implements OnItemDeleteListener<Surface>, ActionMode.Callback, ProjectListener<Surface>, SurfaceFilterDialogFragment.SurfaceFilterDialogListener, SurfaceProductGridAdapter.SurfaceProductListener, ProjectPicking.ProjectPickingReceiver {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String PROJECT_ITEM_DATA = "ProjectItemData";
    private static final String PROJECT_BACKGROUND_DATA = "ProjectBackgroundData";

    @Inject ProjectItemsRepository projectItemsRepository;
    @Inject SurfaceItemsRepository surfaceItemsRepository;
    @Inject @Threading.MainThread Executor mainThreadExecutor;
    @Inject ProductRepository productRepo;
    @Inject WebClient webClient;
    @Inject @ProductFilters.SurfaceWizard ProductFiltersRepository wizardFilterRepo;
    @Inject ProductMappingRepository productMappingRepo;
    @Inject ProjectSyncManager projectSyncManager;
    @Inject SurfaceSyncManager surfaceSyncManager;
    @Inject SessionHandler sessionManager;

    private SurfaceProductGridAdapter productAdapter;
    private SurfaceProductGridFragment surfaceFilterGridDialog;
    private ImageView backgroundLayout;
    private Button btnGenerateSpec;
    private Project item;
    private long projectId;
    private ProjectOverviewSurfacesAdapter surfacesAdapter;
    private View progressView;
    private int backgroundDrawableId;
    private ActionMode mActionMode;
    /**
     * Set at the start of every project sync and cleared while a surface add or update is being
     * sent; sync callbacks reload the grid only while it is true. Being volatile, each write is
     * visible to any thread that reads it.
     */
    private volatile boolean isAllowedUpdating = false;

    /**
     * A negative id is rejected but zero is allowed. With a null background the key is left out,
     * so onCreate reads the default -1 and onCreateView leaves the background image unchanged.
     */
    public static ProjectOverviewFragment newInstance(long projectId, Integer background) {

        if (projectId < 0) {
            throw new IllegalArgumentException("The project Id must be provided and cannot be negative");
        }

        ProjectOverviewFragment fragment = new ProjectOverviewFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(PROJECT_ITEM_DATA, projectId);
        if (background != null) {
            arguments.putInt(PROJECT_BACKGROUND_DATA, background);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "ProjectOverviewFragment";
    }

    @Override
    public String getTitle() {
        // Depends on item having been loaded in onCreate; the project title is filled into the
        // localized format string.
        return String.format(Locale.getDefault(), getString(R.string.project_details_project_name), item.getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adapters and the product grid fragment are created once and kept across later resumes;
        // the surfaces adapter sorts by last-modified date and reports deletions back to
        // deleteItem.
        if (surfacesAdapter == null) {
            List<Surface> adapterItems = getAdapterItems();
            surfacesAdapter = new ProjectOverviewSurfacesAdapter(getActivity(), adapterItems, this, BaseModel.LAST_MODIFIED_DATE_ORDERING, getAnalytics());
            surfacesAdapter.setOnDeleteListener(this);
        }

        if (productAdapter == null) {
            productAdapter = new SurfaceProductGridAdapter(getActivity(), productRepo, null, this, surfaceItemsRepository, productMappingRepo);
        }

        if (surfaceFilterGridDialog == null) {
            surfaceFilterGridDialog = SurfaceProductGridFragment.newInstance(productAdapter);
        }

        // refreshViews may hide the progress view, but syncSurfaceData shows it again right away
        // until a sync callback reloads the surfaces.
        refreshViews(surfacesAdapter.getItems());
        setAdapter(surfacesAdapter);
        syncSurfaceData();

        // An action mode left open from before the pause is closed with no selection; finishing it
        // triggers onDestroyActionMode, which resets mActionMode.
        if (mActionMode != null) {
            surfacesAdapter.uncheckAllItems();
            mActionMode.finish();
        }
    }

    /**
     * Shows or hides the contextual bar for selected surfaces. Hiding only calls finish; the field
     * is cleared later in onDestroyActionMode. The final invalidate makes onPrepareActionMode
     * recompute whether edit is visible for the current selection.
     */
    private void displayActionModeMenu(boolean show) {
        if (show && mActionMode == null) {
            mActionMode = getActivity().startActionMode(this);
        } else if (!show && mActionMode != null) {
            mActionMode.finish();
        }

        if (mActionMode != null) {
            mActionMode.invalidate();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.surface_items_context_bar, menu);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            // A missing background gives -1. Without arguments projectId keeps its default of 0
            // and the project for id 0 is looked up.
            backgroundDrawableId = data.getInt(PROJECT_BACKGROUND_DATA, -1);
            projectId = data.getLong(PROJECT_ITEM_DATA);
        }
        // projectItemsRepository must already be injected at this point, since it is a field
        // filled by injection.
        item = projectItemsRepository.findProjectWithId(projectId);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main_project_overview, container, false);
        progressView = rootView.findViewById(R.id.progress_bar);

        final Context parent = getActivity();
        btnGenerateSpec = (Button) rootView.findViewById(R.id.generate_spec_button);
        btnGenerateSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the login check answers, so repeated taps cannot
                // start several downloads; it is enabled again whether or not the user is logged
                // in.
                v.setEnabled(false);
                sessionManager.ensureLoggedIn(parent);
                sessionManager.isLoggedIn(new SessionHandler.SessionCallback() {
                          @Override
                          public void handleCallback(boolean isLoggedIn) {
                              if (isLoggedIn) {
                                  downloadSpecification(parent);
                              }
                              btnGenerateSpec.setEnabled(true);
                          }
                      }
                );
            }
        });
        backgroundLayout = (ImageView) rootView.findViewById(R.id.choose_project_list_bg_image);
        // Only a positive resource id is applied, so the default -1 keeps the layout's own image.
        if (backgroundDrawableId > 0) backgroundLayout.setImageResource(backgroundDrawableId);
        return rootView;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        // editing is only offered when exactly one surface is selected
        MenuItem editMenuItem = menu.findItem(R.id.menu_edit);
        if (editMenuItem != null) {
            editMenuItem.setVisible(surfacesAdapter.hasSelected() && !surfacesAdapter.hasMultipleSelected());
        }

        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A pull gesture on the grid starts the same sync that onResume runs.
        PullRefreshContainerView pullRefreshContainer = (PullRefreshContainerView) view.findViewById(R.id.pull_refresh);
        AbsListView abs = (AbsListView) view.findViewById(R.id.gridView);
        pullRefreshContainer.setList(abs);
        pullRefreshContainer.setActionListener(new PullRefreshContainerView.OnActionListener() {
            @Override
            public void performListPullAction() {
                syncSurfaceData();
            }
        });
    }

    /**
     * Success and error both reload the grid from the local repository, so a failed sync still
     * shows local data and hides the progress view. When a surface save has cleared the flag in
     * the meantime, the callback does nothing.
     */
    private void syncSurfaceData() {
        isAllowedUpdating = true;
        progressView.setVisibility(View.VISIBLE);
        projectSyncManager.performSynchronization(new JsonSyncResponseHandler.SyncResultHandler<Void>() {
            @Override
            public void handleResult(Void result) {
                if (isAllowedUpdating) {
                    updateSurfaces();
                }
            }

            @Override
            public void onError() {
                if (isAllowedUpdating) {
                    updateSurfaces();
                }
            }
        });
    }

    private void updateSurfaces() {
        // The project is fetched again so changes written by the sync reach the grid and the
        // title.
        item = projectItemsRepository.findProjectWithId(projectId);
        List<Surface> adapterItems = item.getSurfaces();
        surfacesAdapter.setSurfaces(adapterItems);
        refreshViews(adapterItems);
        listener.refreshTitle();
        progressView.setVisibility(View.GONE);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        final int itemId = item.getItemId();

        boolean isHandled = false;
        // The adapter removes the checked surfaces; onCheckedChanged with false routes to
        // displayActionModeMenu, which finishes the action mode, and the null button is never
        // read.
        if (itemId == R.id.menu_delete) {
            surfacesAdapter.deleteSelected();
            // if you delete items, then you turn off multi selection...
            onCheckedChanged(null, false);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            isHandled = true;

        } else if (itemId == R.id.menu_edit) {
            // With no selected surface the dialog opens in create mode.
            showFilterDialogForSurface(surfacesAdapter.getSelectedSurface());
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * A null surface opens the dialog to create a new surface, otherwise to edit the given one by
     * id. This fragment is set as target so the dialog can reach it through the listener
     * callbacks.
     */
    private void showFilterDialogForSurface(Surface surfaceOrNull) {
        SurfaceFilterDialogFragment surfaceFilterDialog;
        if (surfaceOrNull != null) {
            surfaceFilterDialog = SurfaceFilterDialogFragment.newInstance(surfaceOrNull.getId());
        } else {
            surfaceFilterDialog = SurfaceFilterDialogFragment.newInstance(null);
        }
        surfaceFilterDialog.setTargetFragment(this, -1);
        surfaceFilterDialog.show(getFragmentManager(), "SurfaceFilterDialogFragment");
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets the next checked item start a fresh action mode.
        surfacesAdapter.uncheckAllItems();
        mActionMode = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        hideBaseMenuItems(menu);
    }

    private void refreshViews(List<Surface> items) {
        // An empty list leaves the progress view as it is, so the spinner keeps running until a
        // sync returns.
        if (!items.isEmpty()) progressView.setVisibility(View.GONE);
    }

    private List<Surface> getAdapterItems() {
        ArrayList<Surface> items = new ArrayList<>();
        // The adapter gets a copy, so changes to its list do not alter the project's own list.
        items.addAll(item.getSurfaces());
        return items;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.project_details_context_bar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        boolean isHandled = false;
        if (itemId == R.id.menu_edit) {
            // this.item refers to the project, because the parameter named item is the menu item.
            editExistingProject(this.item);
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    private void editExistingProject(Project item) {
        // The background id is passed on so the details screen shows the same background.
        listener.transitionToFragment(ProjectDetailsFragment.newInstance(ProjectDetailsFragment.PROJECT_UPDATED_DATA,
                item.getId(), backgroundDrawableId));
    }

    @Override
    public void receivedPickedProjectId(int requestCode, int resultCode, long pickedProjectId) {
        // pickedProjectId is not used; the current project is reloaded and the title refreshed.
        item = projectItemsRepository.findProjectWithId(projectId);
        listener.refreshTitle();
    }

    @Override
    public void deleteItem(List<Surface> itemsToDelete) {
        // The project is fetched again after removal and saved before syncing, so the sync and the
        // grid reload see the reduced surface list.
        surfaceItemsRepository.removeSurfaces(itemsToDelete);
        item = projectItemsRepository.findProjectWithId(projectId);
        projectItemsRepository.updateProject(item);
        syncSurfaceData();
    }

    private void downloadSpecification(final Context parent) {
        // For a project titled Kitchen the file becomes "generated specification - Kitchen.pdf".
        final String pdfFileName = String.format("generated specification - %s.pdf", item.getTitle());

        // On completion the downloaded bytes are saved under that name, an analytics event is
        // recorded and the saved file is opened.
        SpecificationFileHandler fileDownloader = new SpecificationFileHandler(mainThreadExecutor, parent, item) {
            @Override
            public void onDownloadComplete(byte[] fileContent) {
                String destPDF = PDFTools.savePDFFile(parent, fileContent, pdfFileName);
                ProjectOverviewFragment.this.getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "OpenPDF", null);
                PDFTools.openLocalPDF(parent, destPDF, ProjectOverviewFragment.this.getAnalytics());
            }
        };
        try {
            String resolvedUrl = sessionManager.getProjectPaintSpecUrl();
            webClient.post(resolvedUrl, 30000, fileDownloader.getServiceParameters(), fileDownloader);
        } catch (Resources.NotFoundException e) {
            Log.e(getTag(), "Unable to generate spec, file not found", e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        displayActionModeMenu(isChecked);
    }

    /**
     * Cancelling the filter dialog needs no action here.
     */
    @Override
    public void onCancelClick(DialogFragment dialog) {}

    @Override
    public void addNewItem() {
        showFilterDialogForSurface(null);
    }

    @Override
    public void setActionBarVisibility(boolean show) {
        displayActionModeMenu(show);
    }

    @Override
    public void changeItemSelection(Integer backgroundRes) {
        if (mActionMode != null) {
            mActionMode.invalidate();
        }
    }

    @Override
    public void onItemClick(Surface surface, int backgroundRes) {
        String paintingSystemId = surface.getPaintingSystemId();
        // A surface without a painting system, null or empty, has no product yet, so the filter
        // dialog opens to pick one; otherwise the mapped product's details are shown.
        if (paintingSystemId == null || paintingSystemId.length() == 0) {
            showFilterDialogForSurface(surface);
        } else {
            getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "SurfaceProduct", surface.getPaintingSystemId());
            String productCode = productMappingRepo.getProductIdForPaintingSystemId(surface.getPaintingSystemId());
            Fragment fragment = ProductDetailsFragment.newInstanceWithoutColourAndSaveButtons(productCode);
            listener.transitionToFragment(fragment);
        }
    }

    @Override
    public void onFilterComplete(DialogFragment dialogFragment, String surfaceName, List<String> productPaintingSystemIds, Queue<SurfaceFilterDialogFragment.QuestionAndAnswer> surfacePath) {
        // The one product grid fragment is reused for every new surface: it gets the filtered
        // products and the surface name before being shown.
        productAdapter.displayFilteredProducts(productPaintingSystemIds, surfacePath);
        surfaceFilterGridDialog.setName(surfaceName);
        listener.transitionToFragment(surfaceFilterGridDialog);
        dialogFragment.dismiss();
    }

    @Override
    public void onFilterEditComplete(DialogFragment dialog, String surfaceName, Long surfaceId, List<String> productPaintingSystemIds, Queue<SurfaceFilterDialogFragment.QuestionAndAnswer> surfacePath) {
        // With product ids the user continues to the product grid, which keeps the surface id so
        // the chosen product updates that surface. Without ids but with an id, the renamed surface
        // is saved directly. With neither, only the action mode and the dialog are closed.
        if (productPaintingSystemIds != null ) {
            productAdapter.displayFilteredProducts(productPaintingSystemIds, surfacePath);
            surfaceFilterGridDialog.setNameAndId(surfaceName, surfaceId);
            listener.transitionToFragment(surfaceFilterGridDialog);
        } else if (surfaceId != null) {
            Surface surface = surfaceItemsRepository.findSurfaceWithId(surfaceId);
            surface.setName(surfaceName);
            if (surfacePath != null) {
                // Without a new path the stored path stays unchanged.
                surface.setPath(SurfacePathSerializer.serialize(surfacePath));
            }
            onIncludeInSpecification(surface);
        }
        if (mActionMode != null) {
            mActionMode.finish();
        }
        dialog.dismiss();
    }

    @Override
    public void onIncludeInSpecification(final Surface surface) {
        // Blocks grid reloads from a running project sync until the server answers, success or
        // error.
        isAllowedUpdating = false;
        // A surface already stored is updated in place; any other surface is added as new to this
        // project.
        if (surfaceItemsRepository.isSurfaceSaved(surface)) {
            surfaceItemsRepository.updateSurface(surface);
            surfacesAdapter.updateItem(surface);
            // The project's surface list is rebuilt from the repository so it matches the updated
            // row.
            this.item.setSurfaces(surfaceItemsRepository.getAllSurfacesForProject(this.item));
            surfaceSyncManager.updateSurface(surface, new JsonSyncResponseHandler.SyncResultHandler<Boolean>() {
                @Override
                public void handleResult(Boolean result) {
                    isAllowedUpdating = true;
                }

                @Override
                public void onError() {
                    isAllowedUpdating = true;
                }
            });
        } else {
            // The project id is set before storing so the surface belongs to this project.
            surface.setProjectId(this.item.getId());
            surfaceItemsRepository.addSurface(surface);
            surfacesAdapter.add(surface);
            this.item.addSurface(surface);
            surfaceSyncManager.addSurface(surface, new JsonSyncResponseHandler.SyncResultHandler<Surface>() {
                @Override
                public void handleResult(Surface result) {
                    // The server's copy gets the local id and project id so updateOrAddSurface
                    // matches the existing local row; the server id is copied back onto the
                    // original surface object, which the project list also holds.
                    result.setId(surface.getId());
                    result.setProjectId(item.getId());
                    surfaceItemsRepository.updateOrAddSurface(result);
                    surface.setServerId(result.getServerId());
                    surfacesAdapter.updateItem(result);
                    isAllowedUpdating = true;
                }

                @Override
                public void onError() {
                    isAllowedUpdating = true;
                }
            });
        }

        // Runs at once in both branches, before any server answer, closing the product grid.
        surfaceFilterGridDialog.dismiss();
    }

    @Override
    public CategoryEntry getProductFilters() {
        // Gives the product adapter the filters of the surface wizard.
        return wizardFilterRepo.getProductFilters();
    }
}
