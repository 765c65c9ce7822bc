/*
 * Shows the detail screen for one paint colour. onCreate reads a colour id from the arguments and
 * resolves it through colourRepository, so injection must already have happened. onViewCreated
 * wires the save, share, visualizer, order, accuracy and navigation buttons, hides the ones whose
 * content is unavailable, and on large screens embeds scheme and product lists as child fragments.
 * The save button reflects the saved state on resume and after each toggle. Every view creation
 * also records the colour as a recent item.
 */
package com.norsazo.cooper.colour;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.R;
import com.norsazo.cooper.animation.ViewAnimator;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.ColourReproductionWarning;
import com.norsazo.cooper.infrastructure.SharingService;
import com.norsazo.cooper.infrastructure.TypefaceRepository;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.OrderTestersActivity;
import com.norsazo.cooper.ordertesters.ShoppingBasket;
import com.norsazo.cooper.product.ProductListForColourFragment;
import com.norsazo.cooper.product.ProductListFragment;
import com.norsazo.cooper.views.CooperActionButton;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.cooper.visualizer.CompatibilityManager;
import com.norsazo.cooper.visualizer.LaunchInfo;
import com.norsazo.cooper.visualizer.LaunchingActivity;
import com.norsazo.product.ProductRepository;
import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;

public class ColourDetailFragment extends BaseFragment {

    /**
     * Stays Colour.NONE when the fragment has no arguments; every handler uses whatever value this
     * holds.
     */
    private Colour colour = Colour.NONE;

    @Inject
    CompatibilityManager compatibilityManager;
    @Inject
    ColourDataRepository colourRepository;
    @Inject
    ProductRepository productRepository;
    @Inject
    SavedItemsRepository savedItemsRepository;
    @Inject
    ShoppingBasket shoppingBasket;
    @Inject
    DataLocalization dataLocalization;
    @Inject
    SharingService sharingService;
    @Inject
    ColourReproductionWarning reproductionWarning;
    @Inject
    InterfaceStyle interfaceStyle;
    @Inject
    TypefaceRepository typefaceRepository;

    private PaintColourView paintColourView;

    /**
     * Stores the id under the same key that onCreate reads back.
     */
    public static ColourDetailFragment newInstance(int colourId) {
        ColourDetailFragment f = new ColourDetailFragment();
        Bundle args = new Bundle();
        args.putInt("com.norsazo.cooper.COLOUR_ID", colourId);
        f.setArguments(args);
        return f;
    }

    @Override
    public String getAnalyticsName() {
        return "ColourDetail";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            // A missing id becomes -1, which is passed unchanged to getColourWithId.
            int colourId = args.getInt("com.norsazo.cooper.COLOUR_ID", -1);
            colour = colourRepository.getColourWithId(colourId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_colour_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        paintColourView = (PaintColourView) view.findViewById(R.id.paint_colour_view);
        paintColourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullScreen();
            }
        });

        view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveColour();
            }
        });
        view.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareColour();
            }
        });
        view.findViewById(R.id.launch_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the visualizer chooser with a one-element list holding this colour's id.
                LaunchInfo launchInfo = LaunchInfo.newChooserInstance(Lists.newArrayList(colour
                        .getId()));
                LaunchingActivity.launchVisualizer(getActivity(), launchInfo);
            }
        });
        view.findViewById(R.id.order_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                orderColour();
            }
        });

        Button colourAccuracyButton = (Button) view.findViewById(R.id.colour_accuracy_button);
        colourAccuracyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayColourAccuracy();
            }
        });
        colourAccuracyButton.setTypeface(typefaceRepository.getTypefaceForTitle(TypefaceRepository.TypefaceVariant.NORMAL));

        // Only small screens wire these navigation buttons; large screens embed the same lists
        // below instead.
        if (!getResources().getBoolean(R.bool.large_screen)) {
            view.findViewById(R.id.find_products_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findProducts();
                        }
                    });
            view.findViewById(R.id.find_colour_schemes_button).
                    setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findColourSchemes();
                }
            });
        }

        // The colour is applied to the view before the availability checks, which then hide
        // controls.
        paintColourView.setColour(dataLocalization, colour);

        hideColourSchemesIfUnavailable(view);
        hideProductsIfUnavailable(view);
        boolean hideVisualizerButton = hideVisualizerButtonIfUnavailable(view);
        boolean hideOrderTestersButton = hideOrderTestersButtonIfUnavailable(view);
        // Turns true as soon as either the visualizer button or the order button has been hidden.
        boolean verticalMode = hideVisualizerButton || hideOrderTestersButton;

        if (getResources().getBoolean(R.bool.large_screen)) {
           // Child fragments are only added once; they are restored with the state afterwards
           if (getChildFragmentManager().findFragmentById(R.id.colour_schemes_frame) == null) {
                ColourSchemesListFragment colourSchemeListFragment = ColourSchemesListFragment
                        .newInstance(colour, getString(
                                R.string.subtitle_colour_details_colour_schemes));
                FragmentTransaction fragmentTransaction =
                        getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.colour_schemes_frame, colourSchemeListFragment);
                fragmentTransaction.commit();
            }


            if (getChildFragmentManager().findFragmentById(R.id.product_list_frame) == null) {
                ProductListFragment productListFragment = ProductListFragment.newInstance(colour,
                        getString(R.string.subtitle_colour_details_products));
                FragmentTransaction fragmentTransaction =
                        getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.product_list_frame, productListFragment);
                fragmentTransaction.commit();
            }

            // Widen the remaining action buttons when one of them is hidden
            if (verticalMode) {
                final LinearLayout.LayoutParams actionButtonParams =
                        (LinearLayout.LayoutParams) view.findViewById(R.id.save_button)
                        .getLayoutParams();
                // Widens the button by a third, truncating toward zero: a width of 150 becomes 199
                // (199.95 truncated). One LayoutParams instance is applied to all four buttons, so
                // they end up sharing one width.
                actionButtonParams.width = (int) (actionButtonParams.width * 1.333);
                view.findViewById(R.id.save_button).setLayoutParams(actionButtonParams);
                view.findViewById(R.id.share_button).setLayoutParams(actionButtonParams);
                view.findViewById(R.id.launch_button).setLayoutParams(actionButtonParams);
                view.findViewById(R.id.order_button).setLayoutParams(actionButtonParams);
            }
        }

        // Runs on every view creation, including after configuration changes, so the same colour
        // may be recorded repeatedly.
        savedItemsRepository.saveRecentColour(colour);
    }

    /**
     * The visualizer counts as available only when the globalTabOrder string array contains
     * "VISUALIZER". Returns true when the button was hidden.
     */
    private boolean hideVisualizerButtonIfUnavailable(View rootView) {
        ArrayList<String> globalTabOrder = Lists.newArrayList(getResources().getStringArray(R.array
                .globalTabOrder));
        boolean visualizerRemoved = false;
        if (!globalTabOrder.contains("VISUALIZER")) {
            rootView.findViewById(R.id.launch_button).setVisibility(View.GONE);
            visualizerRemoved = true;
        }
        return visualizerRemoved;
    }

    /**
     * Only LOCAL_ORDER_PREPARATION and COLOUR_SPECIFIC_WEBSITE keep the button. Any other ability
     * hides it and returns true, matching the cases that orderColour acts on.
     */
    private boolean hideOrderTestersButtonIfUnavailable(View rootView) {
        boolean buttonHidden = false;
        switch (OrderTestersActivity.getTesterOrderingAbility(getActivity(), colour)) {
            case LOCAL_ORDER_PREPARATION:
            case COLOUR_SPECIFIC_WEBSITE:
                break;
            default:
                rootView.findViewById(R.id.order_button).setVisibility(View.GONE);
                buttonHidden = true;
                break;
        }
        return buttonHidden;
    }

    /**
     * With no schemes for this colour, hides the embedded frame on large screens and the
     * navigation button on small ones.
     */
    private void hideColourSchemesIfUnavailable(View rootView) {
        if (colourRepository.getSchemesForColourId(colour.getId()).isEmpty()) {
            if (getResources().getBoolean(R.bool.large_screen)) {
                rootView.findViewById(R.id.colour_schemes_frame).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.find_colour_schemes_button).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same large-screen split as the schemes check, driven by whether any categorised
     * product codes exist for the colour.
     */
    private void hideProductsIfUnavailable(View rootView) {
        if (productRepository.getCategorisedProductCodesForColour(colour).isEmpty()) {
            if (getResources().getBoolean(R.bool.large_screen)) {
                rootView.findViewById(R.id.product_list_frame).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.find_products_button).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate so the warning is given an attached activity.
        reproductionWarning.displayWarningIfNeeded(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up save or unsave changes made on other screens.
        updateSavedIcon();
    }

    /**
     * getView must be non-null, so this may only run while the fragment's view exists.
     */
    private void updateSavedIcon() {
        CooperActionButton saveButton =
                (CooperActionButton) getView().findViewById(R.id.save_button);
        if (savedItemsRepository.isItemSaved(colour)) {
            saveButton.setIconDrawable(getResources().getDrawable(
                    R.drawable.ic_saveable_saveditems_saved));
            saveButton.setTitle(getString(R.string.action_button_title_saved_colour));
        } else {
            saveButton.setIconDrawable(getResources().getDrawable(
                    R.drawable.ic_saveable_saveditems_normal));
            saveButton.setTitle(getString(R.string.action_button_title_save_colour));
        }
    }


    private void findProducts() {
        Fragment fragment = ProductListForColourFragment.newInstance(colour, null);
        // Navigation is handed to the host through listener, which replaces this fragment.
        listener.transitionToFragment(fragment);
    }

    private void findColourSchemes() {
        listener.transitionToFragment(ColourSchemesFragment.newInstance(colour.getId()));
    }

    private void displayColourAccuracy() {
        reproductionWarning.displayWarning(getActivity());
    }

    private void saveColour() {
        // Toggles between saved and removed. The callback animates from the colour swatch and logs
        // which of the two outcomes happened.
        savedItemsRepository.toggleSaveable(colour,
                new AnimatedSaveCallback(paintColourView){
            @Override
            public void onRemoved() {
                getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM,
                        "RemoveColour",
                        Analytics.getLabelForColour(colour));
            }
            @Override
            public void onSaved() {
                getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM,
                        "SaveColour",
                        Analytics.getLabelForColour(colour));
            }
        });
        // Refreshes the button straight after the toggle call rather than inside the callback.
        updateSavedIcon();
    }

    private void orderColour() {
        // The event is logged before the ordering ability is checked, so it is recorded even when
        // neither case below applies.
        getAnalytics().trackEvent(Analytics.EventCategory.ORDER_ITEM, "AddColour",
                Analytics.getLabelForColour(colour));
        switch (OrderTestersActivity.getTesterOrderingAbility(getActivity(), colour)) {
            case LOCAL_ORDER_PREPARATION:
                // Adds the colour to the basket and animates the swatch toward the order-items
                // menu entry. The ordering screen opens only once the animation finishes.
                shoppingBasket.addItem(colour);
                ViewAnimator.animateToView(
                        paintColourView,
                        getActivity().findViewById(R.id.menu_orderitems),
                        new ViewAnimator.CompletionListener() {

                            @Override
                            public void finished() {
                                updateMenuIcons();
                                // The animation can end after the fragment has detached, leaving
                                // no activity. updateMenuIcons has already run by then, but
                                // starting the activity is skipped.
                                if (getActivity() == null){
                                    return;
                                }
                                OrderTestersActivity.startOrderingTesters(getActivity(),
                                        getAnalytics(), colour);
                            }
                        });
                break;
            case COLOUR_SPECIFIC_WEBSITE:
                // Skips the basket and the animation and goes straight to the ordering screen.
                OrderTestersActivity.startOrderingTesters(getActivity(), getAnalytics(), colour);
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitle() {
        return dataLocalization.getLocalizedColourName(colour);
    }

    private void shareColour() {
        getAnalytics().trackEvent(Analytics.EventCategory.SHARE_ITEM, "Colour",
                Analytics.getLabelForColour(colour));
        // Builds a separate, off-screen colour view, so the shared bitmap does not depend on the
        // on-screen one's size or state.
        PaintColourView pcv = new PaintColourView(getActivity(), null);
        pcv.setColour(dataLocalization, colour);
        Bitmap bitmap = SharingService.drawViewToSharingBitmap(getResources(), pcv);
        String subject = getString(R.string.title_how_to_share);
        // Fills the share body template with the localized colour data, using the separate
        // template resource passed as the third argument.
        String bodyText =
                PaintColourView.formatChipLabel(
                        dataLocalization,
                        getString(R.string.title_share_colour_body),
                        getString(R.string.lrvTemplate),
                        colour);
        startActivity(sharingService.createIntentForSharing(bitmap, bodyText, subject));
    }

    private void toggleFullScreen() {
        // Clicking the swatch opens a separate full-screen activity for the same colour.
        startActivity(FullScreenColourActivity.createIntent(getActivity(), colour));
    }
}
