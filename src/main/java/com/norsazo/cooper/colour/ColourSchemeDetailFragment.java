/*
 * Shows an ordered list of colour ids as a row of chips, and lets the user save, share, order or
 * visualise them. onCreate reads the ids from the arguments and decides what is saved: a stored
 * scheme for the scheme key, or a ColourSelection wrapper for the selection key. onViewCreated
 * wires the buttons, hides those the region or tab set doesn't support, records the colours as
 * recent and adds the chips. colourIds, saveable and colourSchemeView are set in these two
 * callbacks and read by every button handler afterwards, so the handlers depend on that order.
 */
package com.norsazo.cooper.colour;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.R;
import com.norsazo.cooper.animation.ViewAnimator;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.SharingService;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.OrderTestersActivity;
import com.norsazo.cooper.ordertesters.ShoppingBasket;
import com.norsazo.cooper.views.ColourSchemeView;
import com.norsazo.cooper.views.CooperActionButton;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.cooper.visualizer.LaunchInfo;
import com.norsazo.cooper.visualizer.LaunchingActivity;
import com.norsazo.saveditems.Saveable;
import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;

import java.util.List;

import javax.inject.Inject;

/**
 * The fragment is itself the click listener for every chip it adds, and the buttons use separate
 * anonymous listeners.
 */
public class ColourSchemeDetailFragment extends BaseFragment implements View.OnClickListener {

    @Inject
    ColourDataRepository colourRepository;

    @Inject
    SavedItemsRepository savedItemsRepository;

    @Inject
    SharingService sharingService;

    @Inject
    DataLocalization dataLocalization;

    @Inject
    ShoppingBasket shoppingBasket;

    /**
     * Keeps the order of the argument array; the first id is also the base colour shown in the
     * title.
     */
    private List<Integer> colourIds;

    /**
     * Looked up from COLOUR_ID, which both bundle factories set to the first scheme id.
     */
    private Colour baseColour;

    /**
     * The item that the save button toggles and whose saved state picks the save icon.
     */
    private Saveable saveable;

    /**
     * The on-screen chip row, also used as the start point of the order animation and passed to
     * the save callback.
     */
    private ColourSchemeView colourSchemeView;

    @Override
    public String getAnalyticsName() {
        return "ColourSchemeDetail";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_coordinating_colours_info);
    }

    /**
     * The array must have at least one element, because index 0 becomes COLOUR_ID; for {12, 40, 7}
     * the base colour is 12. The caller attaches the bundle with setArguments.
     */
    public static Bundle createSchemeArgsBundle(int[] schemeColourIds) {
        Bundle arguments = new Bundle();
        arguments.putIntArray("com.norsazo.cooper.COLOUR_SCHEME", schemeColourIds);
        arguments.putInt("com.norsazo.cooper.COLOUR_ID", schemeColourIds[0]);
        return arguments;
    }

    /**
     * Same layout as the scheme bundle but under the selection key, so onCreate wraps the ids in a
     * ColourSelection instead of asking the repository for a scheme.
     */
    public static Bundle createColourSelectionArgsBundle(int[] schemeColourIds) {
        Bundle arguments = new Bundle();
        arguments.putIntArray("com.norsazo.cooper.COLOUR_SELECTION", schemeColourIds);
        arguments.putInt("com.norsazo.cooper.COLOUR_ID", schemeColourIds[0]);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing COLOUR_ID falls back to -1, which is still passed to the repository
            // lookup.
            int colourId = arguments.getInt("com.norsazo.cooper.COLOUR_ID", -1);
            baseColour = colourRepository.getColourWithId(colourId);

            // Load the associated ids
            if (arguments.containsKey("com.norsazo.cooper.COLOUR_SCHEME")) {
                // The scheme key is checked first, so if both keys are present the ids are treated
                // as a scheme.
                int[] schemeColourIdArray = arguments.getIntArray("com.norsazo.cooper.COLOUR_SCHEME");
                // Ints.asList returns a fixed-size list backed by the int array rather than a
                // copy.
                colourIds = Ints.asList(schemeColourIdArray);
                saveable = colourRepository.getSchemeWithIds(colourIds);
            } else if (arguments.containsKey("com.norsazo.cooper.COLOUR_SELECTION")) {
                int[] schemeColourIdArray = arguments.getIntArray("com.norsazo.cooper.COLOUR_SELECTION");
                colourIds = Ints.asList(schemeColourIdArray);
                saveable = new SavedItemsRepository.ColourSelection(colourIds);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_colour_scheme_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(R.id.title);
        colourSchemeView = (ColourSchemeView) view.findViewById(R.id.colour_scheme_view);

        view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveColourScheme();
            }
        });

        view.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareColourScheme();
            }
        });

        view.findViewById(R.id.launch_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the ids into a new ArrayList before handing them to the visualizer launch
                // info.
                LaunchInfo launchInfo = LaunchInfo.newChooserInstance(Lists.newArrayList(colourIds));
                LaunchingActivity.launchVisualizer(getActivity(), launchInfo);
            }
        });

        view.findViewById(R.id.order_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderColours();
            }
        });

        // Hide the launch button if the visualizer tab isn't available.
        if (!Lists.newArrayList(getResources().getStringArray(R.array.globalTabOrder)).contains("VISUALIZER")) {
            view.findViewById(R.id.launch_button).setVisibility(View.GONE);
        }

        // Hide the order button if the region doesn't support ordering.
        if (OrderTestersActivity.getTesterOrderingAbility(getActivity())
                != OrderTestersActivity.TesterOrderingAbility.LOCAL_ORDER_PREPARATION) {
            view.findViewById(R.id.order_button).setVisibility(View.GONE);
        }

        // The chip spacing is applied as bottom padding on the whole row.
        int spaceBetweenColours = InterfaceStyle.from(getActivity()).getColourSchemeChipSpacing();
        colourSchemeView.setPadding(0, 0, 0, spaceBetweenColours);

        final String textTemplate = getResources().getString(R.string.chipLabelSingle);
        final String lrvTemplate = getResources().getString(R.string.lrvTemplate);
        // The title describes only the base colour, using the single chip label and LRV templates.
        title.setText(PaintColourView.formatChipLabel(dataLocalization, textTemplate, lrvTemplate, baseColour));

        // Save that we viewed these colours
        for (int id : Lists.reverse(colourIds)) {
            // Iterating in reverse records the last id first and the first id last; this runs on
            // each view creation, so recreating the view records the colours again.
            savedItemsRepository.saveRecentColour(id);
        }

        // Add the chips
        addChipsToColourSchemeView(colourSchemeView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the icon reflects saves or removals made on other screens;
        // it reads getView, so it relies on onViewCreated having run.
        updateSaveIcon();
    }

    /**
     * Used both for the on-screen row and for the off-screen share view, and appends new chips on
     * every call. Each chip gets width 0 and weight 1, so the chips split the row equally: four
     * chips take a quarter each.
     */
    private void addChipsToColourSchemeView(ColourSchemeView targetColourSchemeView) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;

        for (int id : colourIds) {
            PaintColourView chip = new PaintColourView(getActivity(), null);
            chip.setOnClickListener(this);
            chip.setSize(PaintColourView.ChipSize.MEDIUM);
            // Each chip looks up its colour by id, and taps on it reach this fragment's onClick.
            chip.setColour(dataLocalization, colourRepository.getColourWithId(id));
            targetColourSchemeView.addView(chip, layoutParams);
        }
    }

    private void updateSaveIcon() {
        final CooperActionButton saveButton = (CooperActionButton) getView().findViewById(R.id.save_button);
        // The icon and title come from the repository's current saved state for saveable.
        if (savedItemsRepository.isItemSaved(saveable)) {
            saveButton.setIconDrawable(getResources().getDrawable(R.drawable.ic_saveable_saveditems_saved));
            saveButton.setTitle(getString(R.string.button_saved_colour_scheme));
        } else {
            saveButton.setIconDrawable(getResources().getDrawable(R.drawable.ic_saveable_saveditems_normal));
            saveButton.setTitle(getString(R.string.button_save_colour_scheme));
        }
    }

    private void saveColourScheme() {
        // The callback reports which way the toggle went, and each branch logs its own analytics
        // event with a label built from all scheme colours.
        savedItemsRepository.toggleSaveable(saveable, new AnimatedSaveCallback(colourSchemeView) {
            @Override
            public void onRemoved() {
                getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "RemoveScheme",
                        Analytics.getLabelForColours(colourRepository.getColoursWithIds(colourIds)));
            }

            @Override
            public void onSaved() {
                getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "SaveScheme",
                        Analytics.getLabelForColours(colourRepository.getColoursWithIds(colourIds)));
            }
        });
        // Refreshed straight after the toggle call, without waiting for the callback.
        updateSaveIcon();
    }

    private void shareColourScheme() {
        // The share event is logged before the bitmap is built or the chooser opens.
        getAnalytics().trackEvent(Analytics.EventCategory.SHARE_ITEM, "Scheme",
                Analytics.getLabelForColours(colourRepository.getColoursWithIds(colourIds)));

        // A bit tricky.  We need to create a visually good ColourSchemeView that looks
        // like the correct fit when shared to another application.
        final ColourSchemeView shareableColourSchemeView = new ColourSchemeView(getActivity(), null);
        // A fresh horizontal view is filled with its own chips so the shared image does not depend
        // on the layout of the on-screen row.
        shareableColourSchemeView.setOrientation(LinearLayout.HORIZONTAL);
        addChipsToColourSchemeView(shareableColourSchemeView);

        // Share the intent.
        Bitmap bitmap = SharingService.drawViewToSharingBitmap(getResources(), shareableColourSchemeView);
        // The bitmap drawn from the off-screen view is sent with the share body text and chooser
        // title.
        startActivity(sharingService.createIntentForSharing(
                bitmap,
                getString(R.string.title_share_colour_scheme_body),
                getString(R.string.title_how_to_share)));
    }

    private void orderColours() {
        // Every colour in the scheme goes into the basket, with one analytics event per colour.
        for (Colour colour : colourRepository.getColoursWithIds(colourIds)) {
            getAnalytics().trackEvent(Analytics.EventCategory.ORDER_ITEM, "AddColour", Analytics.getLabelForColour(colour));
            shoppingBasket.addItem(colour);
        }
        // Animates from the chip row to the order menu item found in the activity's view tree.
        ViewAnimator.animateToView(colourSchemeView, getActivity().findViewById(R.id.menu_orderitems),
                new ViewAnimator.CompletionListener() {
                    @Override
                    public void finished() {
                        updateMenuIcons();
                        // The animation ends asynchronously, so the fragment may have been
                        // detached by then; the ordering screen starts only while an activity is
                        // still attached.
                        if (getActivity() != null) {
                            OrderTestersActivity.startOrderingTesters(getActivity(), getAnalytics());
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        // Only chips are handled; clicks on any other view are ignored.
        if (view instanceof PaintColourView) {
            PaintColourView chip = (PaintColourView) view;
            Colour chipColour = chip.getColour();

            getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "ColourFromScheme",
                    Analytics.getLabelForColour(chipColour));

            Fragment detailFragment = ColourDetailFragment.newInstance(chipColour.getId());
            // The new detail fragment is handed to the listener inherited from BaseFragment, which
            // performs the transition.
            listener.transitionToFragment(detailFragment);
        }
    }
}
