/*
 * Screen that shows the user's scrapbook of saved colours and products, or a log-in form when no
 * scrapbook account credentials are stored. A child LogInFragment fills the not-logged-in panel.
 * onLogInSuccess and a finished log-out both run updateViewsForLoggedInState, which toggles the
 * two panels and, when signed in, reloads the items. Each finished load replaces the list's
 * adapter with a new ScrapbookListAdapter, whose row listener sends log-out, save and visualize
 * taps back to this fragment. Clicking a row opens a colour or product detail screen.
 */
package com.norsazo.cooper.scrapbook;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.account.AccountController;
import com.norsazo.cooper.account.AccountControllerFactory;
import com.norsazo.cooper.account.AccountType;
import com.norsazo.cooper.account.LogInFragment;
import com.norsazo.cooper.account.ProgressFragment;
import com.norsazo.cooper.account.errors.UserDisplayableError;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.colour.ColourDetailFragment;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.norsazo.cooper.visualizer.LaunchInfo;
import com.norsazo.cooper.visualizer.LaunchingActivity;
import com.norsazo.saveditems.Saveable;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public class ScrapbookListFragment extends ProgressFragment implements LogInFragment.LogInFragmentListener {
    /**
     * The injected fields are package-private so the injector class in this package can assign
     * them. They are null until injection has run.
     */
    @Inject
    DataLocalization dataLocalization;

    @Inject
    AccountControllerFactory accountControllerFactory;

    @Inject
    ScrapbookDataController scrapbookDataController;

    @Inject
    SavedItemsRepository savedItemsRepository;

    @Inject
    Bus bus;

    /**
     * Request code given to the LogInFragment through setTargetFragment.
     */
    private static final int LOG_IN_REQUEST = 2345;
    /**
     * Null until the first load finishes. Each reload replaces it rather than updating it.
     */
    private ScrapbookListAdapter adapter;
    private StickyListHeadersListView listView;


    @Override
    public String getAnalyticsName() {
        return "ScrapbookList";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_scrapbook_list);
    }

    /**
     * Always asks for the scrapbook account type, so log-in state and log-out concern only that
     * account.
     */
    private AccountController getAccountController() {
        return accountControllerFactory.getAccountControllerWithType(AccountType.SCRAPBOOK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater
                .from(getActivity())
                .inflate(R.layout.fragment_scrapbook_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        // The log-in fragment is added only while the child fragment manager holds no fragments,
        // so a recreated view whose child fragments were restored does not get a second form.
        if (fm.getFragments() == null) {
            LogInFragment fragment = LogInFragment.newInstance(AccountType.SCRAPBOOK);
            fragment.setTargetFragment(this, LOG_IN_REQUEST);

            fm.beginTransaction().add(R.id.not_logged_in_view, fragment).commit();
        }

        this.listView = (StickyListHeadersListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The adapter is read only on a click, and rows exist only after renewAdapter has
                // called setAdapter.
                showItemDetails(adapter.getItem(pos));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rows redraw when the screen comes back. Colour rows re-read their saved state from the
        // repository as they draw, so save icons reflect changes made on other screens.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void renewAdapter() {
        // Progress is shown before the request and hidden as soon as it finishes, before the
        // isAdded check, whatever the result.
        showProgress(getString(R.string.santamaria_scrapbook_loading));
        scrapbookDataController.retrieveScrapbookItems(new ScrapbookDataController.ScrapbookItemHandler() {
            @Override
            public void onFinish(List<ScrapbookDataController.ScrapbookItem> items, UserDisplayableError error) {
                hideProgress();
                // A load that ends after the fragment has left its activity is ignored.
                if (!isAdded()) return;

                // On failure the adapter is built from an empty list, so only the log-out row
                // remains. The error text, localised with this fragment's resources, is posted on
                // the bus as an ErrorEvent.
                if (error != null) {
                    items = Lists.newArrayList();
                    bus.post(new ErrorEvent(getActivity(), error.getLocalisedErrorDescription(getResources())));
                }

               // A fresh adapter is built for every load. The listener below connects its rows'
               // buttons to this fragment.
               adapter = new ScrapbookListAdapter(getActivity(), dataLocalization, items, savedItemsRepository, new ScrapbookListItem.ScrapbookListItemListener() {
                    @Override
                    public void onLogOut() {
                        startLogOut();
                    }

                    @Override
                    public void onSaveItem(Saveable saveable, View viewToAnimate) {
                        saveSaveable(saveable, viewToAnimate);
                    }

                    @Override
                    public void onVisualize(Colour colour) {
                        // Launches the visualizer in chooser mode with a one-element list holding
                        // the colour's id.
                        LaunchInfo launchInfo = LaunchInfo.newChooserInstance(Lists.newArrayList(colour.getId()));
                        LaunchingActivity.launchVisualizer(getActivity(), launchInfo);
                    }
                });

                listView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onLogInSuccess() {
        updateViewsForLoggedInState();
    }

    /**
     * Shows progress, then, once the controller finishes, records analytics, hides progress and
     * re-checks credentials, which shows the log-in panel once they are gone.
     */
    private void startLogOut() {
        this.showProgress(getString(R.string.log_out_progress_message));

        getAccountController().logOut(new AccountController.LogOutHandler() {
            @Override
            public void onFinish() {
                getAnalytics().trackEvent(Analytics.EventCategory.ACCOUNT, "LogOutSuccess", null);

                hideProgress();
                updateViewsForLoggedInState();
            }
        });
    }

    /**
     * toggleSaveable saves an unsaved item or removes a saved one, and reports which through the
     * callback. Analytics are sent only for colours and for products with a colour, so other
     * Saveable kinds are toggled without tracking. The view is passed to the callback for its
     * animation.
     */
    private void saveSaveable(final Saveable saveable, final View viewToAnimate) {
        savedItemsRepository.toggleSaveable(saveable, new BaseFragment.AnimatedSaveCallback(viewToAnimate) {
            @Override
            public void onRemoved() {
                if (saveable instanceof Colour) {
                    getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "RemoveColour", Analytics.getLabelForColour((Colour)saveable));
                } else if (saveable instanceof SavedItemsRepository.ProductWithColour) {
                    getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "RemoveProduct", Analytics.getLabelForProduct((SavedItemsRepository.ProductWithColour)saveable));
                }
            }

            @Override
            public void onSaved() {
                if (saveable instanceof Colour) {
                    getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "SaveColour", Analytics.getLabelForColour((Colour)saveable));
                } else if (saveable instanceof SavedItemsRepository.ProductWithColour) {
                    getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "SaveProduct", Analytics.getLabelForProduct((SavedItemsRepository.ProductWithColour)saveable));
                }
            }
        });
    }

    /**
     * The log-out row matches neither branch, so fragment stays null and a click on it does
     * nothing here. The product branch opens the detail screen for the entry's product code and
     * colour id.
     */
    private void showItemDetails(ScrapbookListItem scrapbookListItem) {
        Fragment fragment = null;
        if (scrapbookListItem instanceof ScrapbookListItemColour) {
            Colour colour = ((ScrapbookListItemColour)scrapbookListItem).getColour();
            getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "ColourFromScrapbook", Analytics.getLabelForColour(colour));

            fragment = ColourDetailFragment.newInstance(colour.getId());
        } else if (scrapbookListItem instanceof ScrapbookListItemProduct) {
            ScrapbookDataController.ScrapbookItem scrapbookItem = ((ScrapbookListItemProduct)scrapbookListItem).getScrapbookItem();

            getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "ProductFromScrapbook", Analytics.getLabelForProduct(scrapbookItem.product, scrapbookItem.colour));

            fragment = ProductDetailsFragment.newInstance(scrapbookItem.product.getProductCode(), scrapbookItem.colour.getId());
        }

        if (fragment != null) {
            listener.transitionToFragment(fragment);
        }
    }

    private void updateViewsForLoggedInState() {
        // Without a view there are no panels to switch, so nothing happens.
        if (this.getView() != null) {
            View loggedInView = this.getView().findViewById(R.id.logged_in_view);
            FrameLayout notLoggedInView = (FrameLayout)this.getView().findViewById(R.id.not_logged_in_view);

            // Stored credentials decide which panel is visible. Only the signed-in branch reloads
            // the items.
            if (this.getAccountController().hasStoredCredentials()) {
                loggedInView.setVisibility(View.VISIBLE);
                notLoggedInView.setVisibility(View.GONE);

                this.renewAdapter();
            } else {
                loggedInView.setVisibility(View.GONE);
                notLoggedInView.setVisibility(View.VISIBLE);
            }
        }
    }
}
