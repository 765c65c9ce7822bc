/*
 * Lets the user create a new project or edit an existing one. newInstance packs an optional
 * project id, an optional background drawable and a request code into the arguments, and onCreate
 * reads them back. When the id matches a stored project, onCreate loads it and switches to edit
 * mode. onViewCreated binds the form and fills it either from that project or from today's date.
 * Each change to the title shows or hides the Save action by invalidating the options menu. Save
 * copies the form into a Project, stores it through the injected repository, shows a toast and
 * reports the project id to the host activity through ProjectPicking.
 */
package com.norsazo.cooper.project;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.Toasts;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

public class ProjectDetailsFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TextWatcher {
    /**
     * Argument keys. Because they are public, hosts can build the same bundle that newInstance
     * builds.
     */
    public static final String PROJECT_MODEL_BACKGROUND = "ProjectBackground";
    public static final String UPDATED_PROJECT_MODEL = "UpdatedProjectModel";
    /**
     * Result codes handed to ProjectPicking, so the host can tell whether a project was created or
     * updated.
     */
    public static final int PROJECT_CREATED_DATA = 28;
    public static final int PROJECT_UPDATED_DATA = 44;
    private static final String FRAGMENT_REQUEST_CODE = "FragmentRequestCode";

    private Calendar startDate;
    private TextView txtPickDate;
    private EditText txtTitle, txtCode, txtCreatorName, txtDescription;
    /**
     * True only while the title holds non-whitespace text; onPrepareOptionsMenu reads it to show
     * or hide Save.
     */
    private boolean validated;
    @Inject
    ProjectItemsRepository projectItemsRepository;
    private Project projectItem;
    private boolean editingProject = false;
    /**
     * Stays 0 when the arguments carry no request code; newInstance always writes one.
     */
    private int requestCode;
    /**
     * Boxed so that null can mean "keep the layout's default background".
     */
    private Integer backgroundImage = null;

    @Override
    public String getAnalyticsName() {
        return "NewProjectsPage";
    }

    @Override
    public String getTitle() {
        // Edit mode is set in onCreate only when the id resolved to a stored project, so an
        // unknown id falls back to the "new project" title.
        if (editingProject) {
            return getString(R.string.title_edit_project);
        }
        return getString(R.string.title_new_project);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Save starts hidden and appears only once the title watcher reports text.
        validated = false;

        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(UPDATED_PROJECT_MODEL)) {
            long projectId = arguments.getLong(UPDATED_PROJECT_MODEL);
            // The repository has to be injected before this point, because it is read here in
            // onCreate.
            this.projectItem = projectItemsRepository.findProjectWithId(projectId);

            if (projectItem != null) {
                editingProject = true;
            }

            if (arguments.containsKey(PROJECT_MODEL_BACKGROUND)) {
                backgroundImage = arguments.getInt(PROJECT_MODEL_BACKGROUND);
            }
        }

        // Checked separately from the project id, so a request code is read for new projects as
        // well as edited ones.
        if (arguments != null && arguments.containsKey(FRAGMENT_REQUEST_CODE)) {
            requestCode = arguments.getInt(FRAGMENT_REQUEST_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_projects_new, container, false);
    }

    @Override
    public void onViewCreated(View fragmentRootView, final Bundle savedInstanceState) {
        super.onViewCreated(fragmentRootView, savedInstanceState);

        txtPickDate = (TextView) fragmentRootView.findViewById(R.id.project_pick_date_button);
        txtTitle = (EditText) fragmentRootView.findViewById(R.id.new_project_title_text);
        txtCode = (EditText) fragmentRootView.findViewById(R.id.new_project_code_text);
        txtCreatorName = (EditText) fragmentRootView.findViewById(R.id.new_project_creator_name_text);
        txtDescription = (EditText) fragmentRootView.findViewById(R.id.new_project_description_text);
        // The watcher is attached before initialize fills the fields, so loading an existing title
        // also fires afterTextChanged and can show Save straight away.
        txtTitle.addTextChangedListener(this);
        txtPickDate.setOnClickListener(this);

        // Defaults to the current date and time; in edit mode initialize overwrites it with the
        // stored start date when that date is present.
        startDate = Calendar.getInstance();

        ImageView layout = (ImageView) fragmentRootView.findViewById(R.id.new_project_list_bg_image);
        if (backgroundImage != null) {
            layout.setBackgroundResource(backgroundImage);
        }

        if (editingProject) {
            // Both branches end in updateDate, so the date label is always filled in.
            initialize();
        } else {
            updateDate();
        }
    }

    private void initialize() {
        Date date = projectItem.getStartDate();
        if (date != null) startDate.setTime(date);
        txtTitle.setText(projectItem.getTitle());
        txtCode.setText(projectItem.getCode());
        txtCreatorName.setText(projectItem.getCreatorName());
        txtDescription.setText(projectItem.getDescription());
        updateDate();
    }

    private void updateDate() {
        // Formats as two-digit day, abbreviated month name and four-digit year, using the device's
        // default locale.
        String formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(startDate.getTime());
        txtPickDate.setText(formattedDate);
    }

    /**
     * Both the project id and the background are optional. A null id opens the form for a new
     * project, and a null background keeps the layout's default image.
     */
    public static ProjectDetailsFragment newInstance(int requestCode, Long updatedProjectModel, Integer backgroundImageRes) {
        ProjectDetailsFragment f = new ProjectDetailsFragment();

        Bundle args = new Bundle();
        if (updatedProjectModel != null) {
            args.putLong(UPDATED_PROJECT_MODEL, updatedProjectModel);
        }

        if (backgroundImageRes != null) {
            args.putInt(PROJECT_MODEL_BACKGROUND, backgroundImageRes);
        }
        args.putInt(FRAGMENT_REQUEST_CODE, requestCode);


        f.setArguments(args);

        return f;
    }


    @Override
    public void onClick(View v) {
        if (v == txtPickDate) {
            // Passes this fragment in as the date listener, so the picked date comes back through
            // onDateSet.
            DialogFragment fragment = new DatePickerFragment(this);
            fragment.show(getFragmentManager(), "datePicker");
        }
    }

    private Project createModel() {
        // In edit mode this changes the loaded Project object in place, which keeps its id for
        // updateProject.
        Project newProject = projectItem;

        if (projectItem == null) {
            newProject = new Project();
        }

        newProject.setTitle(txtTitle.getText().toString());
        newProject.setCode(txtCode.getText().toString());
        newProject.setCreatorName(txtCreatorName.getText().toString());
        newProject.setDescription(txtDescription.getText().toString());

        Date date = startDate.getTime();
        newProject.setStartDate(date);
        // Both dates get the picked start date. The repository's addProject and updateProject then
        // overwrite the last-modified date with the current time.
        newProject.setLastModifiedDate(date);

        return newProject;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Calendar.set takes a zero-based month, the same convention the date picker reports in.
        // The time of day is left as it was.
        startDate.set(year, month, day);
        updateDate();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Only the title is watched, and whitespace alone counts as empty, so the other fields
        // never affect whether Save is shown.
        setSaveEnabled(s.toString().trim().length() > 0);
    }

    private void setSaveEnabled(boolean enabled) {
        validated = enabled;
        // Rebuilds the menu so that onPrepareOptionsMenu picks up the new value of validated.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.project_new_context_bar, menu);

        MenuItem buttonSave = menu.findItem(R.id.menu_new_project_button_save);
        // The Save item uses a custom action view, so the click listener has to go on the button
        // inside it rather than through onOptionsItemSelected.
        Button buttonLayout = (Button) buttonSave.getActionView().findViewById(R.id.menu_new_project_button_save_layout);
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_new_project_button_save);
        item.setVisible(validated);
        // Called after Save's visibility is set, so that base-class menu items are hidden on this
        // screen.
        super.hideBaseMenuItems(menu);
    }


    private void saveAndExit() {
        final Project model = createModel();

        if (editingProject) {
            projectItemsRepository.updateProject(model);
            Toasts.showProminentToast(this.getActivity(), getString(R.string.alert_new_project_updated, model.getTitle()));
            // The id comes from the model after it has been stored, so for a new project it
            // depends on insertItem assigning one.
            ProjectPicking.onFragmentFinishedWithProjectId(this, requestCode, PROJECT_UPDATED_DATA, model.getId());
        } else {
            projectItemsRepository.addProject(model);
            Toasts.showProminentToast(this.getActivity(), getString(R.string.alert_new_project_created, model.getTitle()));
            ProjectPicking.onFragmentFinishedWithProjectId(this, requestCode, PROJECT_CREATED_DATA, model.getId());
        }
    }
}
