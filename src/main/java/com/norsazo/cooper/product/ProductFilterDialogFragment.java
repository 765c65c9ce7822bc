package com.norsazo.cooper.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseDialogFragment;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.product.CategoryEntry;

import java.util.List;
import java.util.Stack;

/**
 * This custom dialog is presented when the user goes to filter the list/grid of products.
 * Filtering is essentially implemented as a sequence of questions, each narrowing the list
 * of available answers for the next question until the last.
 *
 * Use {@link #setProductFilterDialogListener(ProductFilterDialogListener)} to get callbacks for key
 * events such as 'show-all' or 'cancel-filter' or 'filter-complete'. Use {@link #setProductFilters(CategoryEntry)} to
 * define the dialog's set of filtering questions (before showing).
 */
public class ProductFilterDialogFragment extends BaseDialogFragment {

    /**
     * Tag used for log messages from this dialog.
     */
    private static final String TAG = ProductFilterDialogFragment.class.getSimpleName();
    private ProductFilterDialogListener listener;
    private TextView title;
    private TextView question;
    private Button backButton;
    private ViewGroup answerButtons;

    // The root of the filtering questions.
    private CategoryEntry productFilters;

    // A stack of previous answers used to make it easier to handle going back to a previous question/category.
    private Stack<CategoryEntry> answeredQuestions;

    // The data model for the current question (can be null meaning the dialog will be showing no question).
    private CategoryEntry currentQuestion = null;

    public interface ProductFilterDialogListener {

        public void onShowAllProductsClick(DialogFragment dialog);
        public void onCancelClick(DialogFragment dialog);
        public void onFilterComplete(DialogFragment dialog, List<String> products);

    }

    @Override
    public String getAnalyticsName() { return "ProductFilter"; }

    public void setProductFilterDialogListener(ProductFilterDialogListener newListener){
        this.listener = newListener;
    }

    public void setProductFilters(CategoryEntry productFilters) {
        this.productFilters = productFilters;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = AlertDialogs.newCustomTitleBuilder(getActivity(),
                getString(R.string.title_filters_dialog), R.drawable.ic_action_filter);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        View layout = inflater.inflate(R.layout.dialog_filter_question, null);
        title = (TextView)layout.findViewById(R.id.label_title);
        question = (TextView)layout.findViewById(R.id.label_question);
        answerButtons = (ViewGroup)layout.findViewById(R.id.answer_buttons);
        backButton = (Button)layout.findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button is only visible from question 2 on, so the stack is never empty
                // when popped here.
                currentQuestion = answeredQuestions.pop();
                displayQuestion();
            }
        });
        builder.setView(layout);

        // Setup the questions and display the first one.
        createQuestions();
        // The first display happens before the dialog is shown; onResume resets the questions
        // again.
        displayQuestion();


        // Add action buttons
        builder.setPositiveButton(R.string.button_filter_show_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        getAnalytics().trackEvent(Analytics.EventCategory.PRODUCT_FILTER, "ShowAllProducts", null);
                        currentQuestion = null;
                        answeredQuestions = new Stack<CategoryEntry>();
                        listener.onShowAllProductsClick(ProductFilterDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.button_filter_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getAnalytics().trackEvent(Analytics.EventCategory.PRODUCT_FILTER, "Cancel", null);
                        currentQuestion = null;
                        answeredQuestions = new Stack<CategoryEntry>();
                        listener.onCancelClick(ProductFilterDialogFragment.this);
                    }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Discard any existing questions and answers and reset to present the first question.
     */
    private void createQuestions() {
        // Question depth comes from the stack size, so resetting the stack also resets the
        // numbering to question 1.
        this.answeredQuestions = new Stack<CategoryEntry>();
        this.currentQuestion = productFilters;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopening the dialog always starts again from the first question, discarding any earlier
        // answers.
        createQuestions();
        displayQuestion();
    }

    /**
     * Displays the current question (if there is one) with options derived from the available
     * answers. If there are no filters or no current question, nothing is changed.
     */
    private void displayQuestion() {

        // With no filters set, setProductFilters must be called before showing or the dialog
        // displays no question.
        if ((productFilters == null) || (currentQuestion == null))
            return; // Can't display anything without both filters and a question.

        // The question number is the count of answered questions plus one, e.g. two answers on the
        // stack gives question 3.
        int questionNumber = answeredQuestions.size() + 1;
        title.setText(getResources().getString(R.string.title_filters_question, questionNumber));
        question.setText(currentQuestion.getName());

        // Create buttons for each possible answer
        answerButtons.removeAllViews();
        for (CategoryEntry answer : currentQuestion.getChildEntries()) {
            Button answerButton = new Button(getActivity());
            answerButton.setText(answer.getName());
            // The answer entry is stored in the button tag so the shared click handler can read
            // which answer was chosen.
            answerButton.setTag(answer);
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleSelection((CategoryEntry) v.getTag());
                }
            });
            answerButtons.addView(answerButton);
        }

        // Update the visibility of the back button
        if (questionNumber > 1)
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(View.GONE);
    }

    /**
     * An answer with exactly one child leads to that child as the next question; otherwise its
     * product codes end the filter. An answer with several children is treated as a final answer.
     */
    private void handleSelection(CategoryEntry selectedProductFilter) {

        // When the selected product filter has precisely one child (usually referred to as
        // a 'followup') then this is another question. Store the current question (as an answer)
        // on the stack of previously answered questions, then present the 'followup' question to
        // the user.
        if (selectedProductFilter.getChildEntries().size() == 1) {

            // The current question is pushed before moving on so the back button can return to it.
            answeredQuestions.push(currentQuestion);
            currentQuestion = selectedProductFilter.getChildEntries().get(0);
            // The analytics label is taken from the new question, not from the chosen answer.
            getAnalytics().trackEvent(Analytics.EventCategory.PRODUCT_FILTER, "AnsweredQuestion",
                    Analytics.getLabelForCategoryEntry(currentQuestion));
            displayQuestion();
        }
        // If there are one or more associated product codes, then all questions have been answered.
        // Call the complete event handler.
        else if (selectedProductFilter.getProductCodes().size() > 0) {
            getAnalytics().trackEvent(Analytics.EventCategory.PRODUCT_FILTER, "AnsweredAllQuestions", null);
            listener.onFilterComplete(ProductFilterDialogFragment.this, selectedProductFilter.getProductCodes());
        // When a product filter has no followup questions nor any attached product codes,
        // then there is a problem with the definition of productFilters.
        } else {
            // A malformed entry only logs; the dialog stays on the current question.
            Log.e(TAG, "Unexpected category entry (with no following question nor any product IDs) found in product filters");
        }
    }

}
