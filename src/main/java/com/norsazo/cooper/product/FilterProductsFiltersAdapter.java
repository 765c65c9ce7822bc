/*
 * Builds the chain of filter questions shown in a list and reports each answer to a listener. The
 * model is filterQuestionRows, and the visible rows are rebuilt from it on every getItem and
 * getCount call, with a ClearFiltersRow put in front once the root question has an answer. Tapping
 * an answer in a FilterQuestionRow drops every question below that row and appends one follow-up
 * when the answer has exactly one child entry. The row then collapses and sends the listener the
 * product ids under that answer. Clearing resets the chain to a fresh root question and sends
 * null, which FilterProductsProductsAdapter.filterProducts reads as showing every product.
 */
package com.norsazo.cooper.product;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.cooper.R;
import com.norsazo.product.CategoryEntry;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

/**
 * List rows for the filter questions. The first question always comes from
 * productFiltersRepo.getProductFilters(), and each answer with exactly one child entry adds the next
 * question below it. Once the first question is answered, a clear button is shown above the
 * questions.
 */
public class FilterProductsFiltersAdapter extends ArrayAdapter<FilterProductsCompositeAdapter.FilterProductsRow> {

    private static final String TAG = FilterProductsFiltersAdapter.class.getSimpleName();
    /**
     * Questions in the order they were reached. Index 0 is the root question from the repository,
     * and each later entry was added by answering the one before it. The list is never empty after
     * the constructor runs, and getFilterRows relies on that.
     */
    private final List<FilterQuestionRow> filterQuestionRows = Lists.newArrayList();
    /**
     * May be null; getEventListener substitutes a listener that does nothing, so callers never
     * check for null.
     */
    private final ProductFiltersListener eventListener;
    private final ProductFiltersRepository productFiltersRepo;

    interface FilterRow extends FilterProductsCompositeAdapter.FilterProductsRow {}

    interface ProductFiltersListener {

        /**
         * Sent after an answer that has product codes but not exactly one child entry, meaning no
         * further question follows.
         */
        void onAnsweredAllFilterQuestions();

        /**
         * Sent when the chosen answer leads to exactly one follow-up question.
         */
        void onAnswerFilterQuestion(CategoryEntry answer);

        /**
         * Receives the ids under the current answer, or null after the filters are cleared.
         */
        void onFiltersChanged(Set<String> productCodes);
    }

    public FilterProductsFiltersAdapter(Context ctx,
                                        ProductFiltersListener eventListener,
                                        ProductFiltersRepository productFiltersRepo) {
        // The ArrayAdapter's own backing list stays empty, because getCount and getItem are
        // overridden to read filterQuestionRows instead.
        super(ctx, 0, Lists.<FilterProductsCompositeAdapter.FilterProductsRow>newArrayList());
        this.eventListener = eventListener;
        this.productFiltersRepo = productFiltersRepo;
        // Creates the root question so the row list is non-empty before the list view asks for
        // rows. This also fires onFiltersChanged(null) while the adapter is still being
        // constructed.
        clearFilters();
    }

    private void clearFilters() {
        // Asks the repository for the root question again, so every earlier answer and expanded
        // state is thrown away along with the rows below.
        FilterQuestionRow firstFilterQuestion =
                new FilterQuestionRow(getContext(), productFiltersRepo.getProductFilters());
        filterQuestionRows.clear();
        filterQuestionRows.add(firstFilterQuestion);
        getEventListener().onFiltersChanged(null);
        notifyDataSetChanged();
    }

    /**
     * When no listener was supplied, a new empty listener is built on each call and the events are
     * dropped.
     */
    private ProductFiltersListener getEventListener() {
        return eventListener != null
                ? eventListener
                : new ProductFiltersListener() {
            @Override
            public void onAnsweredAllFilterQuestions() {}

            @Override
            public void onAnswerFilterQuestion(CategoryEntry answer) {}

            @Override
            public void onFiltersChanged(Set<String> productCodes) {}
        };
    }

    /**
     * Rebuilt on every call instead of cached, so the clear row appears or vanishes as soon as the
     * root question's answer changes. Example: with two questions and the first one answered, the
     * list is clear, q1, q2, and getCount returns 3.
     */
    private List<FilterRow> getFilterRows() {
        List<FilterRow> filterRows = Lists.newArrayList();
        if (filterQuestionRows.get(0).selectedAnswer != null) {
            filterRows.add(new ClearFiltersRow());
        }
        filterRows.addAll(filterQuestionRows);
        return filterRows;
    }

    @Override
    public FilterRow getItem(int position) {
        return getFilterRows().get(position);
    }

    @Override
    public int getCount() {
        return getFilterRows().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof ClearFiltersRow ? -1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable as list items; taps are handled by the click listeners set on
        // views inside each row.
        return false;
    }

    class ClearFiltersRow implements FilterRow {

        /**
         * Inflated on first use and then returned on every call whatever convertView is, so one
         * button view serves the row.
         */
        Button clearFiltersButton;

        @Override
        public View getView(View convertView, ViewGroup parent) {
            if (clearFiltersButton == null) {
                clearFiltersButton = (Button) LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.list_product_filter_clear, parent, false);
                clearFiltersButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearFilters();
                    }
                });
            }
            return clearFiltersButton;
        }
    }

    class FilterQuestionRow implements FilterRow {

        /**
         * Null until an answer is tapped. It is compared by reference with each child entry to
         * decide where the checkmark goes.
         */
        private CategoryEntry selectedAnswer = null;
        /**
         * Starts true so a new question shows its answers. It is set false after each answer and
         * can be toggled from the header only once an answer exists.
         */
        private boolean isExpanded = true;

        private final Context ctx;
        private final CategoryEntry question;

        public FilterQuestionRow(Context ctx, CategoryEntry question) {
            this.ctx = ctx;
            this.question = question;
        }

        private Set<String> getFilteredProductIds() {
            // With no answer, the ids of the whole question are used, so an unanswered row does
            // not narrow the products.
            return selectedAnswer == null
                    ? question.getRecursiveProductIds()
                    : selectedAnswer.getRecursiveProductIds();
        }

        @Override
        public View getView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(ctx)
                        .inflate(R.layout.list_product_filter_question, parent, false);
            }

            View questionLayout = convertView.findViewById(R.id.question_layout);
            TextView questionTextView = (TextView) convertView.findViewById(R.id.question_textview);
            LinearLayout answersLayout = (LinearLayout) convertView.findViewById(R.id.answers_layout);
            View answerPreview = convertView.findViewById(R.id.selected_answer_preview);
            TextView answerTextView = (TextView) convertView.findViewById(R.id.answer_textview);

            questionTextView.setText(question.getName());
            answersLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            answerPreview.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            // Only an answered question can be collapsed and expanded again; an unanswered one
            // stays open.
            if (selectedAnswer != null) {
                questionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isExpanded = !isExpanded;
                        notifyDataSetChanged();
                    }
                });
            } else {
                // A recycled view may still carry the header listener of an answered row, so
                // clicks are switched off here.
                questionLayout.setClickable(false);
            }

            if (isExpanded) {
                populateAnswerViews(answersLayout);
            } else {
                // This branch always has an answer, because isExpanded only becomes false in
                // handleAnswerSelection or through the toggle, and both need selectedAnswer set.
                answerTextView.setText(selectedAnswer.getName());
            }
            return convertView;
        }

        private void populateAnswerViews(LinearLayout answersLayout) {
            // Answer views are rebuilt on every draw, which also drops any answer views left in a
            // recycled row.
            answersLayout.removeAllViews();
            for (final CategoryEntry answer : question.getChildEntries()) {
                View answerView = LayoutInflater.from(ctx).inflate(R.layout.list_product_filter_answer, answersLayout, false);
                TextView answerText = (TextView) answerView.findViewById(R.id.answer_textview);
                ImageView checkbox = (ImageView) answerView.findViewById(R.id.checkmark_image);
                answerText.setText(answer.getName());
                checkbox.setVisibility(answer == selectedAnswer ? View.VISIBLE : View.INVISIBLE);
                answerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleAnswerSelection(answer);
                    }
                });
                answersLayout.addView(answerView);
            }
        }

        private void handleAnswerSelection(CategoryEntry answer) {
            List<CategoryEntry> furtherQuestions = answer.getChildEntries();
            List<String> productCodes = answer.getProductCodes();
            // Tapping the current answer again keeps the questions below it; only a different
            // answer rebuilds the chain.
            if (selectedAnswer != answer) {
                // Removes from the end back to just after this row, so the indexes still to be
                // removed stay valid. Example: with rows q0, q1, q2, q3, answering q1 removes
                // index 3 and then index 2, which leaves q0 and q1.
                for (int index = filterQuestionRows.size() - 1;
                     index > filterQuestionRows.indexOf(this); index--) {
                    filterQuestionRows.remove(index);
                }
                // Only a single child entry becomes a follow-up question. When there are several
                // child entries, nothing is added.
                if (furtherQuestions.size() == 1) {
                    filterQuestionRows.add(new FilterQuestionRow(getContext(), furtherQuestions.get(0)));
                } else if (furtherQuestions.size() == 0 && productCodes.size() == 0) {
                    Log.e(TAG, "Unexpected category entry (with no following question nor list of products) found in product filters");
                }
            }
            selectedAnswer = answer;
            isExpanded = false;
            notifyDataSetChanged();
            if (furtherQuestions.size() == 1) {
                getEventListener().onAnswerFilterQuestion(answer);
            } else if (productCodes.size() > 0) {
                getEventListener().onAnsweredAllFilterQuestions();
            }
            // Fired after every tap, including a repeat tap on the same answer.
            getEventListener().onFiltersChanged(getFilteredProductIds());
        }
    }
}
