/*
 * Runs the app's tabbed main screen, with one action bar tab per key in R.array.globalTabOrder.
 * Every screen is a fragment placed in a single frame. A tab selection clears the back stack and
 * shows that tab's root fragment, and later screens are pushed on the back stack through
 * transitionToFragment. The restoringTabs flag lets tabs be selected in code without replacing
 * fragments, both after recreation and when tab navigation comes back. Results from pickers,
 * search and the saved items screen are sent to the fragment waiting for them, and the title
 * follows the fragment currently in the frame.
 */
package com.norsazo.cooper;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.Extras;
import com.norsazo.cooper.base.CooperFragment;
import com.norsazo.cooper.base.CooperFragmentListener;
import com.norsazo.cooper.colour.ColourDetailFragment;
import com.norsazo.cooper.colour.chooser.ChooseColourFragment;
import com.norsazo.cooper.commerce.specialoffers.SpecialOffersFragment;
import com.norsazo.cooper.connect.ConnectFragment;
import com.norsazo.cooper.connect.SocialEngagement;
import com.norsazo.cooper.infrastructure.PromotionalDialog;
import com.norsazo.cooper.news.NewsGridFragment;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.norsazo.cooper.product.ProductsFragment;
import com.norsazo.cooper.project.ChooseProjectFragment;
import com.norsazo.cooper.project.ProjectPicking;
import com.norsazo.cooper.rate.RateAppPrompt;
import com.norsazo.cooper.rate.RateAppPromptDialogFragment;
import com.norsazo.cooper.scrapbook.ScrapbookListFragment;
import com.norsazo.cooper.stockist.FindStockistFragment;
import com.norsazo.cooper.video.VideoListFragment;
import com.norsazo.cooper.visualizer.VisualizerHomeFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * The main screen: one action bar tab per entry of R.array.globalTabOrder, each showing its root
 * fragment in one frame. Fragments move forward through transitionToFragment on a back stack that
 * a tab change clears.
 */
public class HomeActivity extends BaseActivity implements CooperFragmentListener, ActionBar.TabListener,
        ColourPicking.ColourPickingListener, ProjectPicking.ProjectPickingListener,
        RateAppPromptDialogFragment.RateAppPromptDialogListener {

    /**
     * Passed to RateAppPrompt as its minimum launch count and minimum day count before the rate
     * prompt can appear.
     */
    private static final long MIN_LAUNCHES_UNTIL_RATE_PROMPT = 5;
    private static final long MIN_DAYS_UNTIL_RATE_PROMPT = 2;
    /**
     * Bundle key under which the selected tab position is saved and restored.
     */
    private static final String STATE_SELECTED_TAB = "selectedTab";

    @Inject
    SocialEngagement socialEngagement;
    @Inject
    Bus bus;

    private RateAppPrompt rateAppPrompt;
    /**
     * While true, onTabSelected only records the tab position, so a tab selected in code keeps the
     * fragments that are already shown and their back stack.
     */
    private boolean restoringTabs;
    /**
     * Updated on every tab selection, including restoring ones, so that onSaveInstanceState always
     * saves the tab currently showing.
     */
    private int selectedTabPosition;

    @Override
    public String getAnalyticsName() {
        return "Home";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame gets its id in code because every fragment transaction and currentFragment
        // look up the frame by R.id.fragment_frame.
        FrameLayout mainFrame = new FrameLayout(this);
        mainFrame.setId(R.id.fragment_frame);
        setContentView(mainFrame);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Every change of the back stack (a transition, back, a pop after a pick) retitles the screen.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                refreshTitle();
            }
        });
        // On a new launch, adding the first tab selects it, which shows its root fragment; after a
        // recreation the restored fragments stay and the saved tab is selected again.
        restoringTabs = savedInstanceState != null;
        // Each key must be one of the cases handled by tabTitle and tabRootFragment; an unknown
        // key throws IllegalArgumentException while the screen is being created.
        for (String tabKey : getResources().getStringArray(R.array.globalTabOrder)) {
            actionBar.addTab(actionBar.newTab()
                    .setText(tabTitle(tabKey))
                    .setTag(tabKey)
                    .setTabListener(this));
        }
        if (restoringTabs) {
            // Selecting the saved tab with restoringTabs still true leaves the restored fragments
            // in place. The flag is cleared afterwards so that later taps replace fragments, and
            // the title is refreshed by hand because no back stack change happens here.
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt(STATE_SELECTED_TAB));
            restoringTabs = false;
            refreshTitle();
        }

        rateAppPrompt = new RateAppPrompt(this, socialEngagement);
        rateAppPrompt.setMinLaunchesUntilPrompt(MIN_LAUNCHES_UNTIL_RATE_PROMPT);
        rateAppPrompt.setMinDaysUntilPrompt(MIN_DAYS_UNTIL_RATE_PROMPT);

        // Only a new launch counts, not a recreation after rotation.
        if (savedInstanceState == null) {
            // Counts this launch toward the rate prompt thresholds set above.
            rateAppPrompt.init();
            if (PromotionalDialog.shouldDisplay(this)) {
                PromotionalDialog.display(this, getAnalytics());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_TAB, selectedTabPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering picks up a detail fragment that the saved items screen left to be shown.
        bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events arrive only between onResume and onPause, so a fragment posted while this screen
        // is hidden is not shown until it is visible again.
        bus.unregister(this);
    }

    /**
     * A saved item was chosen in SavedItemsActivity: shows its detail fragment.
     */
    @Subscribe
    public void onSavedItemSelected(Fragment fragment) {
        // Reached when the bus delivers a Fragment after register, so the selected item's detail
        // screen is pushed on this activity's back stack.
        transitionToFragment(fragment);
    }

    /**
     * Maps a tab key to its title resource, using the same keys as tabRootFragment.
     */
    private int tabTitle(String tabKey) {
        switch (tabKey) {
            case "COLOURS": return R.string.title_tab_colours;
            case "PRODUCTS": return R.string.title_tab_products;
            case "STOCKISTS": return R.string.title_tab_stockists;
            case "VISUALIZER": return R.string.title_tab_visualizer;
            case "PROJECTS": return R.string.title_tab_projects;
            case "CONNECT": return R.string.title_tab_connect;
            case "NEWS": return R.string.title_tab_news;
            case "VIDEOS": return R.string.title_tab_videos;
            case "SPECIAL_OFFERS": return R.string.title_fragment_special_offers;
            case "SCRAPBOOK": return R.string.title_scrapbook_list;
            default: throw new IllegalArgumentException("Unknown tab " + tabKey);
        }
    }

    /**
     * Builds a fresh root fragment each time a tab is selected, so a tab never keeps earlier
     * state.
     */
    private Fragment tabRootFragment(String tabKey) {
        switch (tabKey) {
            case "COLOURS": return new ChooseColourFragment();
            case "PRODUCTS": return new ProductsFragment();
            case "STOCKISTS": return new FindStockistFragment();
            case "VISUALIZER": return new VisualizerHomeFragment();
            case "PROJECTS": return new ChooseProjectFragment();
            case "CONNECT": return new ConnectFragment();
            case "NEWS": return new NewsGridFragment();
            case "VIDEOS": return new VideoListFragment();
            case "SPECIAL_OFFERS": return new SpecialOffersFragment();
            case "SCRAPBOOK": return new ScrapbookListFragment();
            default: throw new IllegalArgumentException("Unknown tab " + tabKey);
        }
    }

    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction unused) {
        // The position is recorded before the restoring check so that it is right even when
        // fragments are not replaced.
        selectedTabPosition = tab.getPosition();
        if (restoringTabs) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping inclusively with a null name removes every back stack entry. The root is then
        // added without a back stack entry, so pressing back from a root leaves the activity.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_frame, tabRootFragment((String) tab.getTag()))
                .commit();
        // Running the replace now lets currentFragment return the new root. refreshTitle is called
        // by hand because a replace that adds no back stack entry does not trigger the back stack
        // listener.
        fragmentManager.executePendingTransactions();
        refreshTitle();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction unused) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction unused) {
        // Reselecting a tab goes back to its root fragment.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The transaction runs after the calling fragment's code returns, as that code may still use
     * its own view (the product details' save button does); the title follows when it runs.
     */
    @Override
    public void transitionToFragment(Fragment fragment) {
        // The commit is deferred, and once it runs, the new back stack entry triggers the listener
        // that retitles the screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onFragmentFinished() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops one entry and runs the pop right away, so the previous fragment is back in the
        // frame before this returns; on an empty stack nothing is popped.
        fragmentManager.popBackStack();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onSearch() {
        startSearch();
    }

    /**
     * The search finished with a colour or a product: shows its detail fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying a product code opens that product; any other successful search result
        // is read as a colour id.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
            String productCode = Extras.productCodeFromResult(data);
            if (productCode != null) {
                transitionToFragment(ProductDetailsFragment.newInstance(productCode));
            } else {
                transitionToFragment(ColourDetailFragment.newInstance(Extras.colourIdFromResult(data)));
            }
        }
    }

    @Override
    public void refreshTitle() {
        // A fragment with list navigation (the palette's mood spinner) leaves the action bar in
        // standard mode when it pauses; the tabs come back with the same tab selected.
        ActionBar actionBar = getActionBar();
        // The mode switch can fire onTabSelected, and restoringTabs keeps that from clearing the
        // back stack or replacing the fragment on screen.
        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_STANDARD) {
            restoringTabs = true;
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            restoringTabs = false;
        }
        Fragment fragment = currentFragment();
        // A fragment that is not a CooperFragment leaves the previous title unchanged.
        if (fragment instanceof CooperFragment) {
            setTitle(((CooperFragment) fragment).getTitle());
        }
    }

    /**
     * A flagged fragment finished with a colour: goes back to the fragment that asked for it and
     * hands it the colour.
     */
    @Override
    public void onFragmentFinishedWithColourId(int colourId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The do-while always pops the picker itself and then keeps popping until a receiver is on
        // top or the stack is empty. For example, with root (receiver) then A then picker, it pops
        // the picker, sees A, pops A, and stops at root. If no receiver is found, the colour is
        // dropped.
        do {
            fragmentManager.popBackStackImmediate();
        } while (!(currentFragment() instanceof ColourPicking.ColourPickingReceiver)
                && fragmentManager.getBackStackEntryCount() > 0);
        if (currentFragment() instanceof ColourPicking.ColourPickingReceiver) {
            ((ColourPicking.ColourPickingReceiver) currentFragment()).receivedPickedColourId(colourId);
        }
    }

    /**
     * A project details fragment finished: goes back to the fragment that opened it and hands it
     * the result.
     */
    @Override
    public void onFragmentFinishedWithProjectId(int requestCode, int resultCode, long projectId) {
        // Exactly one entry is popped, so only the fragment right below the project details can
        // receive the result.
        getSupportFragmentManager().popBackStackImmediate();
        if (currentFragment() instanceof ProjectPicking.ProjectPickingReceiver) {
            ((ProjectPicking.ProjectPickingReceiver) currentFragment())
                    .receivedPickedProjectId(requestCode, resultCode, projectId);
        }
    }

    @Override
    public void onClick(DialogFragment dialog, RateAppPromptDialogFragment.SelectedOption option) {
        // The dialog's choice is handed to the same RateAppPrompt that init counted launches for.
        rateAppPrompt.onClick(dialog, option);
    }
}
