/*
 * Runs the search screen. Each edit of the search box or toggle of the colour and product
 * checkboxes calls search(), which hides all result views, passes the checkbox states to
 * SearchResultsAdapter and starts its filter on the current text. A SearchFilterListener tied to
 * that text then shows either the list or the no-results message, but only if the text has not
 * changed since. Two things decide which checkboxes are checked, hidden or shown, and the
 * preferred orientation: the launching screen, passed as an ordinal extra, and whether any colour
 * data exists. Choosing a result finishes the activity with that colour id or product code.
 */
package com.norsazo.cooper.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.base.Extras;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class SearchActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        TextWatcher {

    /**
     * Intent key holding the SourceScreen ordinal, read both in onCreate and in
     * getPreferredOrientation.
     */
    private static final String SOURCE_SCREEN_EXTRA = "com.norsazo.cooper.SOURCE_SCREEN";

    @Inject ColourDataRepository colourRepo;
    @Inject ProductRepository productRepo;
    @Inject DataLocalization dataLocalization;
    @Inject Bus bus;
    @Inject SearchDataSource searchDataSource;
    @Inject @Named("SearchableProductAttributes") List<Product.Attribute> searchableProductAttributes;

    private SearchResultsAdapter adapter;
    private EditText searchBox;
    private CheckBox coloursCheckBox;
    private CheckBox productsCheckBox;
    private TextView noResultsText;
    private ProgressBar progressBar;
    private RelativeLayout stickyListWrapper;

    /**
     * This lets the activity know where it was launched from, as different
     * source screens show different search fields. For example in the
     * Visualizer, we only want to search for colours.
     */
    public enum SourceScreen {
        VISUALIZER, OTHER
    }

    /**
     * The text of the latest search. SearchFilterListener compares against it to drop results for
     * older text.
     */
    private String searchTerm = "";

    /**
     * The source screen travels as its ordinal, so the enum's constant order must stay as it is
     * for onCreate and getPreferredOrientation to decode it.
     */
    public static Intent createIntent(Context context, SourceScreen sourceScreen) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(SOURCE_SCREEN_EXTRA, sourceScreen.ordinal());
        return intent;
    }

    @Override
    public String getAnalyticsName() {
        return "Search";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        searchBox = viewById(R.id.editText_search);
        searchBox.addTextChangedListener(this);
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the Done action hides the keyboard. Returning true for every action means
                // no default editor action runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                }
                return true;
            }
        };
        searchBox.setOnEditorActionListener(listener);

        View checkboxContainer = viewById(R.id.checkbox_container);
        coloursCheckBox = viewById(R.id.checkBox_search_colours);
        productsCheckBox = viewById(R.id.checkBox_search_products);

        /**
         * Restrict search to products if colour data is unavailable.
         */
        Bundle extras = getIntent().getExtras();

        // This branch takes precedence over the launching screen: even when launched from the
        // Visualizer, the checkboxes are hidden and only products are searched.
        if (colourRepo.isEmpty()) {
            coloursCheckBox.setChecked(false);
            productsCheckBox.setChecked(true);
            checkboxContainer.setVisibility(View.GONE);
            searchBox.setHint(R.string.hint_search_no_colour);
        } else if (extras != null) {
            // A missing extra reads as 0, the ordinal of VISUALIZER, so extras without this key
            // give the colours-only setup.
            SourceScreen sourceScreen = SourceScreen.values()[extras.getInt(SOURCE_SCREEN_EXTRA, 0)];
            switch (sourceScreen) {
                case VISUALIZER:
                    searchBox.setHint(R.string.hint_search_colours_only);
                    coloursCheckBox.setChecked(true);
                    productsCheckBox.setChecked(false);
                    checkboxContainer.setVisibility(View.GONE);
                    break;
                case OTHER:
                    coloursCheckBox.setChecked(true);
                    productsCheckBox.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        progressBar = viewById(R.id.progressBar);
        stickyListWrapper = viewById(R.id.listwrapper);
        ListView stickyList = viewById(R.id.list);

        adapter = new SearchResultsAdapter(this, searchDataSource, dataLocalization, searchableProductAttributes);
        stickyList.setAdapter(adapter);
        stickyList.setOnItemClickListener(this);

        noResultsText = viewById(R.id.text_no_results);
        // Listeners are attached only after the initial setChecked calls above, so setting up the
        // checkboxes triggers neither a search nor an analytics event.
        coloursCheckBox.setOnCheckedChangeListener(this);
        productsCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the activity gets bus events only
        // while in the foreground and each register has a matching unregister.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean handled = super.onPrepareOptionsMenu(menu);
        MenuItem search = menu.findItem(R.id.menu_search);
        // The item may not exist in every menu. When it is present it is hidden, so this screen
        // shows no entry for opening search again.
        if (search != null) {
            search.setVisible(false);
            handled = true;
        }
        return handled;
    }

    // TextWatcher methods

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        search();
    }

    private void search() {
        searchTerm = searchBox.getText().toString();
        // Every result view is hidden first; only the filter callback decides whether the list or
        // the no-results text appears.
        stickyListWrapper.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        noResultsText.setVisibility(View.GONE);
        adapter.setIncludeColours(coloursCheckBox.isChecked());
        adapter.setIncludeProducts(productsCheckBox.isChecked());
        // Each filter run gets a listener holding its own term, which lets onFilterComplete tell
        // current results from stale ones.
        adapter.getFilter().filter(searchTerm, new SearchFilterListener(searchTerm));
        // An empty box still filters, but records no event and shows no spinner.
        if (searchTerm.length() > 0) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "SearchTextChanged", searchTerm);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    // CompoundButton.OnCheckedChangeListener methods

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == coloursCheckBox) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "SearchColoursCheckboxChanged",
                    isChecked ? "selected" : "deselected");
        } else if (buttonView == productsCheckBox) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "SearchProductsCheckboxChanged",
                    isChecked ? "selected" : "deselected");
        }
        // Any checkbox change reruns the search with the same text, so the results follow the new
        // scope.
        search();
    }

    // OnItemClickListener methods

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResultsItem item = adapter.getItem(position);

        // Always end and return if a colour or product result is selected
        if (item instanceof SearchResultsAdapter.ColourSearchResultsItem) {
            Colour colour = ((SearchResultsAdapter.ColourSearchResultsItem) item).getColour();
            getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "ColourFromSearch", Analytics.getLabelForColour(colour));
            Extras.finishWithResultFromColourId(this, colour.getId());
        }
        // The two checks are independent. An item that is neither kind is ignored and the screen
        // stays open.
        if (item instanceof SearchResultsAdapter.ProductSearchResultsItem) {
            Product product = ((SearchResultsAdapter.ProductSearchResultsItem) item).getProduct();
            getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "ProductFromSearch", Analytics.getLabelForProduct(product, Colour.NONE));
            Extras.finishWithResultFromProductCode(this, product.getProductCode());
        }
    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }

    private class SearchFilterListener implements Filter.FilterListener {
        private String filterTerm;

        public SearchFilterListener(String filterTerm) {
            this.filterTerm = filterTerm;
        }

        @Override
        public void onFilterComplete(int count) {
            /**
             * Only deal with this if the returned result is for the current
             * searchTerm
             */
            if (filterTerm.equals(searchTerm)) {
                progressBar.setVisibility(View.GONE);
                if (count > 0) {
                    stickyListWrapper.setVisibility(View.VISIBLE);
                } else {
                    noResultsText.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public int getPreferredOrientation() {

        Bundle extras = getIntent().getExtras();

        // Large screens always use sensor landscape. Otherwise, a launch from the Visualizer
        // allows any sensor orientation and every other case is portrait. The default here is -1,
        // so unlike in onCreate a missing extra is not taken as VISUALIZER.
        return (getResources().getBoolean(R.bool.large_screen)) ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                ((extras != null && extras.getInt(SOURCE_SCREEN_EXTRA, -1) == SourceScreen.VISUALIZER.ordinal()) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
