/*
 * Runs a step-by-step dialog that walks a tree of category entries to choose painting systems for
 * a new or existing surface. onCreate loads the surface when an id argument is present, which puts
 * the dialog in edit mode. onCreateDialog wires the views, takes the tree root from the target
 * fragment and shows the first question. Each answer either moves to its single child question or,
 * when it carries product codes, sends the name, codes and recorded answers to the target
 * fragment. A stack of earlier questions lets the user step back, and the name box must hold
 * non-blank text before any answer can be picked.
 */
package com.norsazo.cooper.project.overview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseDialogFragment;
import com.norsazo.cooper.base.Keyboard;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.product.CategoryEntry;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

import javax.inject.Inject;

public class SurfaceFilterDialogFragment extends BaseDialogFragment {

    private static final String TAG = SurfaceFilterDialogFragment.class.getSimpleName();

    private static final String SURFACE_ITEM_DATA = "SurfaceItemData";

    @Inject
    SurfaceItemsRepository surfaceItemsRepository;

    private TextView title;
    private TextView question;
    private ViewGroup answerButtons;
    private Button backButton;
    private LinearLayout nameLayout;
    private EditText nameBox;
    /**
     * Stays false until the name box holds non-blank text; answer buttons take their enabled state
     * from it on each redraw.
     */
    private boolean isNameValid;

    private CategoryEntry currentQuestion = null;
    /**
     * Questions already passed, with the most recent on top. Its size plus one is the number shown
     * in the title.
     */
    private Stack<CategoryEntry> answeredQuestions;

    /**
     * Pairs in the order they were answered. It is created as a LinkedList, which the back
     * button's cast relies on.
     */
    private Queue<QuestionAndAnswer> questionsAndAnswers;

    private Surface surface;

    @Override
    public String getAnalyticsName() {
        return "SurfaceFilter";
    }

    /** Implemented by the target fragment to receive the dialog's event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface SurfaceFilterDialogListener {
        void onFilterComplete(DialogFragment dialog, String surfaceName, List<String> paintingSystemIds, Queue<QuestionAndAnswer> answers);
        void onFilterEditComplete(DialogFragment dialog, String surfaceName, Long surfaceId, List<String> paintingSystemIds, Queue<QuestionAndAnswer> answers);
        void onCancelClick(DialogFragment dialog);
        CategoryEntry getProductFilters();
    }

    /**
     * Inner class pairing one question with the child entry chosen for it; both are fixed at
     * construction.
     */
    public class QuestionAndAnswer {
        private final CategoryEntry question;
        private final CategoryEntry answer;

        public QuestionAndAnswer(CategoryEntry questionValue, CategoryEntry answerValue){
            this.question = questionValue;
            this.answer = answerValue;
        }

        public CategoryEntry getQuestion(){
           return question;
        }

        public CategoryEntry getAnswer(){
            return answer;
        }
    }

    /**
     * Falls back to a listener that does nothing and returns null filters, so callers never check
     * for null. With that fallback displayQuestion draws nothing, because the root is null.
     */
    private SurfaceFilterDialogListener getListener(){

        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof SurfaceFilterDialogListener) {
            return (SurfaceFilterDialogListener) targetFragment;
        }

        return new SurfaceFilterDialogListener() {
            @Override
            public void onFilterComplete(DialogFragment dialog, String surfaceName, List<String> paintingSystemIds, Queue<QuestionAndAnswer> answers) {
                return;
            }

            public void onFilterEditComplete(DialogFragment dialog, String surfaceName, Long surfaceId, List<String> paintingSystemIds, Queue<QuestionAndAnswer> answers) {
                return;
            }

            public void onCancelClick(DialogFragment dialog) {
                return;
            }

            public CategoryEntry getProductFilters() {
                return null;
            }
        };
    }

    /**
     * Create an instance
     *
     * @param surfaceId id of the surface to edit, or null to add a new surface
     * @return the new dialog fragment
     */
    public static SurfaceFilterDialogFragment newInstance(Long surfaceId) {
        SurfaceFilterDialogFragment dialog = new SurfaceFilterDialogFragment();
        final Bundle args = new Bundle();
        // When surfaceId is null no key is stored, so onCreate reads the -1 default and stays in
        // add mode.
        if (surfaceId != null) args.putLong(SURFACE_ITEM_DATA, surfaceId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            final long itemId = args.getLong(SURFACE_ITEM_DATA, -1L);
            // Only non-negative ids are looked up, so the -1 default and any negative id leave
            // surface null and the dialog in add mode.
            if (itemId >= 0L) {
                surface = surfaceItemsRepository.findSurfaceWithId(itemId);
            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        final View contentView = inflater.inflate(R.layout.dialog_surface_question, null);

        title = (TextView) contentView.findViewById(R.id.label_title);

        nameLayout = (LinearLayout) contentView.findViewById(R.id.surface_name_layout);

        nameBox = (EditText) nameLayout.findViewById(R.id.text_surface_name);
        nameBox.addTextChangedListener(new TextWatcher() {
            @Override public void afterTextChanged(Editable s) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Redraws only when validity flips, which enables or disables the answer buttons. A
            // name of only spaces trims to empty and counts as invalid.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean valid = !s.toString().trim().isEmpty();
                if (valid != isNameValid) {
                    isNameValid = valid;
                    displayQuestion();
                }
            }
        });

        question = (TextView) contentView.findViewById(R.id.label_question);
        answerButtons = (ViewGroup) contentView.findViewById(R.id.answer_buttons);
        backButton = (Button) contentView.findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is shown only when the stack was non-empty at the last redraw.
                // Popping it restores the previous question.
                currentQuestion = answeredQuestions.pop();
                // Drop the answer given to the question we are returning to.
                ((LinkedList<QuestionAndAnswer>) questionsAndAnswers).pollLast();
                displayQuestion();
            }
        });

        final int titleText;
        if (isEditingSurface()) {
            // setText fires the text watcher before answeredQuestions exists, so the watcher's
            // displayQuestion call returns early. The name flag is still set, so the buttons are
            // enabled when the first question is drawn below.
            nameBox.setText(surface.getName());
            titleText = R.string.title_edit_filters_dialog_surface;
        }
        else titleText = R.string.title_add_filters_dialog_surface;

        AlertDialog.Builder builder = AlertDialogs.newCustomTitleBuilder(getActivity(), getString(titleText), R.drawable.ic_action_filter);
        builder.setView(contentView);

        // Must exist before displayQuestion runs, because its guard skips drawing while this is
        // null.
        answeredQuestions = new Stack<CategoryEntry>();

        SurfaceFilterDialogListener listener = getListener();
        currentQuestion = listener.getProductFilters();
        questionsAndAnswers = new LinkedList<QuestionAndAnswer>();

        displayQuestion();

        // Add action buttons
        builder.setNegativeButton(R.string.button_filter_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "CancelSpecifierSurfaceFilter", null);
                        currentQuestion = null;
                        // Cancel resets the walk before telling the listener, so a later redraw
                        // would start from an empty stack.
                        answeredQuestions = new Stack<CategoryEntry>();
                        getListener().onCancelClick(SurfaceFilterDialogFragment.this);
                    }
                });

        // Only edit mode gets a Finish button. It reports the current name and surface id with
        // null code and answer lists, without the questions being completed.
        if (isEditingSurface()){
            builder.setPositiveButton(R.string.button_filter_finish, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "FinishSpecifierSurfaceFilter", null);
                    currentQuestion = null;
                    answeredQuestions = new Stack<CategoryEntry>();
                    getListener().onFilterEditComplete(SurfaceFilterDialogFragment.this, nameBox.getText().toString(), surface.getId(), null, null);
                }
            });
        }

        return builder.create();
    }

    private void displayQuestion() {
        SurfaceFilterDialogListener listener = getListener();
        // Nothing is drawn until a root filter exists, the stack has been created and a current
        // question is set. For example, after two forward steps the stack holds two entries, so
        // the title shows question 3, the name box is hidden and the back button is shown.
        if (listener.getProductFilters() != null && answeredQuestions != null && currentQuestion != null) {
            int questionNumber = answeredQuestions.size() + 1;
            title.setText(getResources().getString(R.string.title_filters_question, questionNumber));

            question.setText(currentQuestion.getName());

            // The same container is reused for every question, so the previous answers are removed
            // first.
            answerButtons.removeAllViews();
            for (CategoryEntry productFilter : currentQuestion.getChildEntries()) {

                // One button per child entry, tagged with that entry so the shared click code
                // knows which answer was chosen. All of them stay disabled while the name is
                // blank.
                final Button button = new Button(getActivity());
                button.setText(productFilter.getName());
                button.setTag(productFilter);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleSelection((CategoryEntry)v.getTag());
                    }
                });
                button.setEnabled(isNameValid);

                answerButtons.addView(button);
            }

            if (questionNumber == 1) nameLayout.setVisibility(View.VISIBLE);
            if (questionNumber > 1) {
                backButton.setVisibility(View.VISIBLE);

                // We've advanced at least one step, the text has been entered, therefore
                // we can hide the name text box (and the cursor and keyboard).
                nameLayout.setVisibility(View.GONE);
                Keyboard.hideKeyboard(nameLayout);
            }
            else backButton.setVisibility(View.GONE);
        }
    }

    private void handleSelection(CategoryEntry selectedProductFilter) {
        // The pair is recorded before branching, so it is kept on every path, the logged error
        // path included; the back button removes it again when stepping back.
        questionsAndAnswers.add(new QuestionAndAnswer(currentQuestion, selectedProductFilter));

        // An answer with exactly one child makes that child the next question and pushes the
        // current one for the back button. The analytics label comes from the new question.
        if (selectedProductFilter.getChildEntries().size() == 1) {
            answeredQuestions.push(currentQuestion);
            currentQuestion = selectedProductFilter.getChildEntries().get(0);
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AnsweredSurfaceFilterQuestion", Analytics.getLabelForCategoryEntry(currentQuestion));
            displayQuestion();
        } else if (selectedProductFilter.getProductCodes().size() > 0) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AnsweredAllSurfaceFilterQuestions", null);
            answeredQuestions.push(currentQuestion);
            answeredQuestions.clear();
            currentQuestion = getListener().getProductFilters();
            if (isEditingSurface())
                getListener().onFilterEditComplete(SurfaceFilterDialogFragment.this, nameBox.getText().toString(), surface.getId(), selectedProductFilter.getProductCodes(), questionsAndAnswers);
            else
                getListener().onFilterComplete(SurfaceFilterDialogFragment.this, nameBox.getText().toString(), selectedProductFilter.getProductCodes(), questionsAndAnswers);
        } else {
            // Reached for an entry with zero or several children and no product codes. It is only
            // logged, and the dialog stays on the current question.
            Log.e(TAG, "Unexpected category entry (with no following question nor any product IDs) found in product filters");
        }
    }

    /**
     * Edit mode depends only on whether onCreate loaded a surface.
     */
    private boolean isEditingSurface() {
        return surface != null;
    }
}
