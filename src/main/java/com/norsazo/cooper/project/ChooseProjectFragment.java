/*
 * Shows the user's projects in a grid and handles selecting, deleting, creating and opening them.
 * onCreateView and onViewCreated look up the views and set up the login button and
 * pull-to-refresh. onResume builds the adapter once from projectItemsRepository and attaches it,
 * then starts a sync; on success or error the list is reloaded from the repository. When items are
 * checked, the adapter calls onCheckedChanged, which opens or closes a contextual action mode
 * whose delete and edit actions work on the adapter's selection. Creating, editing and opening a
 * project go through listener.transitionToFragment, and receivedPickedProjectId merges the result
 * back into the adapter.
 */
package com.norsazo.cooper.project;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.base.LoginHelper;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.network.SessionHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.infrastructure.network.sync.JsonSyncResponseHandler;
import com.norsazo.cooper.infrastructure.network.sync.ProjectSyncManager;
import com.norsazo.cooper.project.overview.ProjectOverviewFragment;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * A fragment representing a list of Projects.
 */
public class ChooseProjectFragment extends BaseFragment implements ProjectListener<Project>,
        ActionMode.Callback, OnItemDeleteListener<Project>,
        OnItemAddListener, ProjectPicking.ProjectPickingReceiver {

    @Inject
    ProjectItemsRepository projectItemsRepository;

    @Inject
    DataLocalization dataLocalization;

    @Threading.MainThread
    @Inject
    Executor mtExecutor;

    @Inject
    WebClient webClient;

    @Inject
    ProjectSyncManager projectSyncManager;

    @Inject
    SessionHandler sessionManager;

    private Button loginButton;

    private ChooseProjectAdapter adapter;

    private GridView listView;

    private ScrollView introDescriptionView;

    private ImageView backgroundLayout;

    /**
     * The background the layout was inflated with. changeItemSelection fades to and from it, so it
     * must be captured before any selection replaces the image.
     */
    private Drawable cachedBackgroundDrawable;

    private View progressView;

    private ActionMode mActionMode;

    private View mainLayout;

    /**
     * Background resource of the currently selected item, or null once the selection is cleared.
     * editExistingProject passes it on to the details screen.
     */
    private Integer selectedProjectDrawableRes;

    public ChooseProjectFragment() {
    }

    @Override
    public String getAnalyticsName() {
        return "ChooseProject";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_tab_projects);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_project_list, container, false);
        this.backgroundLayout = (ImageView) view.findViewById(R.id.choose_project_list_bg_image);
        this.cachedBackgroundDrawable = backgroundLayout.getDrawable();
        this.loginButton = (Button) view.findViewById(R.id.button_login);
        this.introDescriptionView = (ScrollView) view.findViewById(R.id.intro_scrollView);

        // With a valid account the button is hidden for good. Otherwise a click starts login, and
        // onResume hides the button once the user comes back logged in.
        if (sessionManager.hasValidAccount()) {
            loginButton.setVisibility(View.GONE);
        } else {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.startLogin(getActivity(), sessionManager);
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (GridView) view.findViewById(android.R.id.list);
        progressView = view.findViewById(R.id.progress_bar);
        // While the adapter has no items, the grid shows the progress bar in their place.
        listView.setEmptyView(progressView);
        listView.setLongClickable(true);
        mainLayout = view;
        PullRefreshContainerView pullRefreshContainer =
                (PullRefreshContainerView) view.findViewById(R.id.pull_refresh);
        pullRefreshContainer.setActionListener(new PullRefreshContainerView.OnActionListener() {
            @Override
            public void performListPullAction() {
                // Closing the action mode first ends any selection before the sync replaces the
                // adapter's items.
                displayActionModeMenu(false);
                syncProjectFiles();
            }
        });
        registerForContextMenu(listView);
    }

    /**
     * A new mode starts only when none is active, and finish is called only on an active one, so
     * repeated calls with the same flag do nothing. If a mode is still active, invalidate re-runs
     * onPrepareActionMode so the edit item follows the current selection.
     */
    private void displayActionModeMenu(boolean shouldDisplay) {
        if (shouldDisplay && mActionMode == null) {
            //Start action mode
            mActionMode = getActivity().startActionMode(this);
        } else if (!shouldDisplay && mActionMode != null) {
            mActionMode.finish();
        }
        if (mActionMode != null) {
            mActionMode.invalidate();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.project_items_context_bar, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_edit);
        if (item != null) {
            // Edit shows only when exactly one project is selected. For example, with two
            // selected, hasMultipleSelected is true and the item is hidden.
            item.setVisible(adapter.hasSelected() && !adapter.hasMultipleSelected());
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_delete:
                adapter.deleteSelected();
                // Passing false asks displayActionModeMenu to close the mode. The explicit finish
                // below covers the case where mActionMode is still set afterwards.
                onCheckedChanged(null, false);
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                break;
            case R.id.menu_edit:
                editExistingProject(adapter.getSelectedProject());
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the checks here and nulling the field lets the next checked item start a fresh
        // mode.
        adapter.uncheckAllItems();
        mActionMode = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        hideBaseMenuItems(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created only on the first resume and sorted by last-modified date. Later
        // resumes reuse it and rely on the sync below to refresh its items.
        if (adapter == null) {
            List<Project> adapterItems = getAdapterItems();
            adapter = new ChooseProjectAdapter(getActivity(), adapterItems,
                    this, BaseModel.LAST_MODIFIED_DATE_ORDERING, getAnalytics());
            adapter.setOnDeleteListener(this);
        }

        updateIntroDescription();
        setAdapter(listView, adapter);
        syncProjectFiles();
        // An action mode left over from before the pause is closed and its selection cleared, so
        // no stale selection survives returning to this screen.
        if (mActionMode != null) {
            adapter.uncheckAllItems();
            mActionMode.finish();
        }

        if (sessionManager.hasValidAccount()) {
            loginButton.setVisibility(View.GONE);
        }
    }

    private void syncProjectFiles() {
        // The success and error callbacks both reload from the local repository and hide the
        // progress bar, so the list shows local data even when the sync fails.
        progressView.setVisibility(View.VISIBLE);
        projectSyncManager.performSynchronization(new JsonSyncResponseHandler.SyncResultHandler<Void>() {
            @Override
            public void handleResult(Void result) {
                updateProjects(projectItemsRepository.getAllProjects());
            }

            @Override
            public void onError() {
                updateProjects(projectItemsRepository.getAllProjects());
            }
        });
    }

    private void updateProjects(List<Project> projects) {
        // The repository's list is copied into a new ArrayList before it goes to the adapter.
        ArrayList<Project> mutableProjectList = new ArrayList<>(projects);
        adapter.setProjects(mutableProjectList);
        updateIntroDescription();
        progressView.setVisibility(View.GONE);
    }

    private void setAdapter(GridView listView, ChooseProjectAdapter adapter) {
        listView.setAdapter(adapter);
    }

    private void updateIntroDescription() {
        // The intro text is shown only while the repository holds no projects.
        if (projectItemsRepository.containsProjects()) {
            introDescriptionView.setVisibility(View.GONE);
        } else {
            introDescriptionView.setVisibility(View.VISIBLE);
        }
    }

    private List<Project> getAdapterItems() {
        List<Project> result = Lists.newArrayList();
        result.addAll(getCollectionItems());

        return result;
    }

    private List<Project> getCollectionItems() {
        return projectItemsRepository.getAllProjects();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        displayActionModeMenu(isChecked);
        mainLayout.requestLayout();
    }

    private void createNewProject() {
        // Without a valid account, creation is allowed only while no project is saved. With one
        // saved project, for example, the user is sent to login with the no-account message
        // instead.
        if (!sessionManager.hasValidAccount() && projectItemsRepository.getSavedItemsCount() > 0) {
            LoginHelper.startLogin(getActivity(), sessionManager, R.string.alert_no_account_message);
        } else {
            hideActionModeMenu();
            // A new project is opened with a null id and a null background, unlike the edit path.
            listener.transitionToFragment(ProjectDetailsFragment.newInstance(ProjectDetailsFragment.PROJECT_CREATED_DATA, null, null));
        }
    }

    private void editExistingProject(Project item) {
        hideActionModeMenu();
        // The background passed on is the one last set by changeItemSelection and may be null.
        listener.transitionToFragment(ProjectDetailsFragment.newInstance(ProjectDetailsFragment.PROJECT_UPDATED_DATA, item.getId(), selectedProjectDrawableRes));
    }

    private void hideActionModeMenu() {
        setActionBarVisibility(false);
    }

    @Override
    public void receivedPickedProjectId(int projectRequestCode, int result,
            long pickedProjectId) {
        // The project is looked up before branching. In the created branch it is added and then
        // opened in its overview, using the background image the adapter reports for that id.
        Project newProject = projectItemsRepository.findProjectWithId(pickedProjectId);
        // A created project is added and its overview opened; an updated one is refreshed. Other
        // codes are ignored.
        if (projectRequestCode == ProjectDetailsFragment.PROJECT_CREATED_DATA) {
            adapter.add(newProject);
            int bgId = adapter.getImage(pickedProjectId);
            onItemClick(newProject, bgId);
        } else if (projectRequestCode == ProjectDetailsFragment.PROJECT_UPDATED_DATA) {
            adapter.updateItem(newProject);
        }
    }

    @Override
    public void setActionBarVisibility(boolean isVisible) {
        // This drives the contextual action mode, so hideActionModeMenu closes that mode rather
        // than hiding the activity's action bar.
        displayActionModeMenu(isVisible);
        mainLayout.requestLayout();
    }

    @Override
    public void deleteItem(List<Project> projects) {
        // After the projects are removed from the repository, the sync reloads the adapter from
        // what remains.
        projectItemsRepository.removeProjects(projects);
        updateIntroDescription();
        syncProjectFiles();
    }

    @Override
    public void onItemClick(Project item, int bgId) {
        listener.transitionToFragment(ProjectOverviewFragment.newInstance(item.getId(), bgId));
    }

    @Override
    public void addNewItem() {
        createNewProject();
    }

    @Override
    public void changeItemSelection(Integer backgroundRes) {
        TransitionDrawable newBgDrawable;
        // A null resource fades from the current image back to the original background. Otherwise
        // the fade runs from the original background to the new resource over 1000 ms. The mode is
        // then invalidated so the edit item reflects the new selection.
        if (backgroundRes == null) {
            Drawable backImage = backgroundLayout.getDrawable();
            newBgDrawable = new TransitionDrawable(new Drawable[]{backImage, cachedBackgroundDrawable});
        } else {
            newBgDrawable = new TransitionDrawable(new Drawable[]{cachedBackgroundDrawable, getResources().getDrawable(backgroundRes)});
        }
        backgroundLayout.setImageDrawable(newBgDrawable);
        newBgDrawable.startTransition(1000);
        selectedProjectDrawableRes = backgroundRes;
        if (mActionMode != null) {
            mActionMode.invalidate();
        }
    }

}
