/*
 * Lets the user build a colour scheme from a base colour given in the arguments plus up to two
 * coordinating colours, picked by touching chips on stripe cards. schemeColours holds the base in
 * slot 0 and the two wells in slots 1 and 2, with Colour.NONE marking an empty slot; currentWell
 * decides which slot the next touched chip fills. onCreate reads the arguments and any saved well
 * state. onViewCreated builds the stripe cards and, after the first layout pass, places the well
 * marker and chip arrows. updateViewStates re-derives the visibilities from schemeColours and from
 * whether the delete action mode is open. The continue button hands the chosen ids to the attached
 * activity and opens ColourSchemeDetailFragment.
 */
package com.norsazo.cooper.colour;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.cooper.views.StripeCardView;
import com.google.common.collect.ImmutableList;
import com.google.common.primitives.Ints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Stripe scheme screen in the app. Where user can view and
 * choose colours.
 */
public class StripeSchemeFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, ActionMode.Callback {
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    public static final String SAVED_STATE_CURRENT_WELL = "Current Well";
    public static final String SAVED_STATE_FIRST_COLOUR_ID = "First Colour ID";
    public static final String SAVED_STATE_SECOND_COLOUR_ID = "Second Colour ID";
    /**
     * No-op listener used while no listener activity is attached, so acceptColourScheme can call
     * the listener without a null check.
     */
    private static final StripeSchemeFragmentListener DUMMY_LISTENER = new StripeSchemeFragmentListener() {
        @Override
        public void onStripeSchemeColoursSelected(List<Integer> schemeColourIds) {
        }
    };
    @Inject
    ColourDataRepository colourRepository;
    @Inject
    DataLocalization dataLocalization;
    /**
     * Replaced in onAttach when the activity implements the listener interface, and reset in
     * onDetach.
     */
    private StripeSchemeFragmentListener stripeSchemeListener = DUMMY_LISTENER;

    /**
     * Index 0 is the base colour, 1 the first well and 2 the second well; Colour.NONE means empty.
     * setMarkerPositions and the 3 - wellIndex lookup both rely on exactly three slots.
     */
    private Colour[] schemeColours = new Colour[]{Colour.NONE, Colour.NONE, Colour.NONE};
    /**
     * Each inner list holds the colour ids of one stripe card, in the order passed to newInstance.
     */
    private List<List<Integer>> coordinatingStripes = new ArrayList<>();

    /**
     * Well that the next stripe-chip touch fills; it is saved as 0 for First and 1 for Second.
     */
    private PaintWells currentWell = PaintWells.First;
    /**
     * Kept in the same order as coordinatingStripes; stripeWithColour searches it front to back.
     */
    private List<StripeCardView> stripeCards = new ArrayList<>();

    private PaintColourView baseChip;
    private PaintColourView firstChip;
    private PaintColourView secondChip;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private ImageView firstChipRemove;
    private ImageView secondChipRemove;
    private ImageView currentWellMarker;
    private TextView firstLabel;
    private TextView secondLabel;
    private ImageView firstStripeArrows;
    private ImageView secondStripeArrows;
    private ImageButton continueButton;
    /**
     * Non-null while the delete action mode is open. This switches updateViewStates, onClick and
     * onTouch into delete behaviour.
     */
    private ActionMode mActionMode;
    private LinearLayout stripeCardLayout;
    private ImageView firstWellBackground;
    private ImageView secondWellBackground;

    @SuppressWarnings("ConstantConditions")
    @Override
    public String getAnalyticsName() {
        return "StripeScheme";
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public String getTitle() {
        return getString(R.string.title_activity_stripe_scheme);
    }

    /**
     * Returns the list itself when it is already Serializable, otherwise an ImmutableList copy, so
     * the Bundle can hold it. Only the outer list is checked or copied.
     */
    private static <T> Serializable asSerializable(List<T> nestedList) {
        Serializable serializableIds;
        if (nestedList instanceof Serializable) {
            serializableIds = (Serializable) nestedList;
        } else {
            serializableIds = ImmutableList.copyOf(nestedList);
        }
        return serializableIds;
    }

    /**
     * Packs the base colour id and the stripe id lists into the arguments that onCreate unpacks.
     */
    public static StripeSchemeFragment newInstance(final int baseColourId, final List<List<Integer>> colourStripeIds) {
        StripeSchemeFragment fragment = new StripeSchemeFragment();

        Bundle args = new Bundle();
        // The stripe key is spelled "azkonobel" while the colour key is "norsazo"; onCreate
        // reads the same strings, so both must change together.
        args.putInt("com.norsazo.cooper.COLOUR_ID", baseColourId);
        args.putSerializable("com.azkonobel.cooper.COORDINATING_STRIPES", asSerializable(colourStripeIds));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Activities that don't implement the listener leave the no-op listener in place.
        if (activity instanceof StripeSchemeFragmentListener) {
            stripeSchemeListener = (StripeSchemeFragmentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stripeSchemeListener = DUMMY_LISTENER;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // Without arguments the base slot stays Colour.NONE and coordinatingStripes stays empty,
        // so no cards are built.
        if (args != null) {
            int colourId = args.getInt("com.norsazo.cooper.COLOUR_ID");
            schemeColours[0] = colourRepository.getColourWithId(colourId);
            // Cast back from the Serializable that newInstance stored.
            coordinatingStripes = (List<List<Integer>>) args.get("com.azkonobel.cooper.COORDINATING_STRIPES");
        }

        // Restores the wells after recreation; a missing id key falls back to -1, which is passed
        // straight to getColourWithId.
        if (savedInstanceState != null) {
            int currentWellIndex = savedInstanceState.getInt(SAVED_STATE_CURRENT_WELL, 0);
            // Any saved index other than 0 selects the second well.
            currentWell = currentWellIndex == 0 ? PaintWells.First : PaintWells.Second;
            schemeColours[1] = colourRepository.getColourWithId(savedInstanceState.getInt(SAVED_STATE_FIRST_COLOUR_ID, -1));
            schemeColours[2] = colourRepository.getColourWithId(savedInstanceState.getInt(SAVED_STATE_SECOND_COLOUR_ID, -1));
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stripe_scheme, container, false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        baseChip = (PaintColourView) view.findViewById(R.id.baseColourChip);
        firstLayout = (RelativeLayout) view.findViewById(R.id.firstCustomColourLayout);
        firstLabel = (TextView) view.findViewById(R.id.firstCustomColourText);
        firstChip = (PaintColourView) view.findViewById(R.id.firstCustomColourChip);
        secondLayout = (RelativeLayout) view.findViewById(R.id.secondCustomColourLayout);
        secondLabel = (TextView) view.findViewById(R.id.secondCustomColourText);
        secondChip = (PaintColourView) view.findViewById(R.id.secondCustomColourChip);
        currentWellMarker = (ImageView) view.findViewById(R.id.selectedCustomColourMarker);
        stripeCardLayout = (LinearLayout) view.findViewById(R.id.stripeCardLayout);
        firstStripeArrows = (ImageView) view.findViewById(R.id.firstCustomColourStripeArrows);
        secondStripeArrows = (ImageView) view.findViewById(R.id.secondCustomColourStripeArrows);
        continueButton = (ImageButton) view.findViewById(R.id.continueButton);
        firstChipRemove = (ImageView) view.findViewById(R.id.firstChipRemove);
        secondChipRemove = (ImageView) view.findViewById(R.id.secondChipRemove);
        firstWellBackground = (ImageView) view.findViewById(R.id.firstCustomColourWell);
        secondWellBackground = (ImageView) view.findViewById(R.id.secondCustomColourWell);

        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        // Tapping a well's remove icon first makes that well current through onClick, then opens
        // the delete action mode, so the delete item acts on that well.
        firstChipRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StripeSchemeFragment.this.onClick(firstLayout);
                mActionMode = getActivity().startActionMode(StripeSchemeFragment.this);
                updateViewStates();
            }
        });
        secondChipRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StripeSchemeFragment.this.onClick(secondLayout);
                mActionMode = getActivity().startActionMode(StripeSchemeFragment.this);
                updateViewStates();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Logs the colours in getSchemeColourIds order: base first, then any filled wells.
                getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "StripeSchemeAccepted", Analytics.getLabelForColours(colourRepository.getColoursWithIds(Ints.asList(getSchemeColourIds()))));
                acceptColourScheme();
            }
        });

        // The base chip is set only here; updateViewStates refreshes just the two well chips.
        baseChip.setColour(dataLocalization, schemeColours[0]);

        // The cards must exist before the layout listener runs, because setMarkerPositions looks
        // up chips in stripeCards.
        generateStripes();
        updateViewStates();

        // Well marker and stripe arrows need the laid-out positions of the views
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the marker and arrows are placed after the first layout pass
                // only, not on every later layout.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setCurrentWell(currentWell);
                setMarkerPositions();
                updateViewStates();
            }
        });
    }

    /**
     * Derives each visibility from schemeColours and mActionMode, so it is called after any change
     * to either. Example: well 1 filled, well 2 empty, no action mode: continue shows; the first
     * chip, its remove icon and its arrows show while its empty-well background hides; the second
     * well shows only its background.
     */
    private void updateViewStates() {
        final boolean isInDeleteMode = mActionMode != null;
        // The overlay is shown only while the delete action mode is open.
        getView().findViewById(R.id.overlay_view).setVisibility(isInDeleteMode ? View.VISIBLE : View.GONE);

        // Continue needs at least one well filled; the base colour alone is not enough.
        boolean canContinue = schemeColours[1] != Colour.NONE || schemeColours[2] != Colour.NONE;
        continueButton.setVisibility(!isInDeleteMode && canContinue ? View.VISIBLE : View.INVISIBLE);

        firstChip.setColour(dataLocalization, schemeColours[1]);
        final boolean showFirstChip = schemeColours[1] != Colour.NONE;
        firstChip.setVisibility(showFirstChip ? View.VISIBLE : View.INVISIBLE);
        firstChipRemove.setVisibility(!isInDeleteMode && showFirstChip ? View.VISIBLE : View.INVISIBLE);
        firstStripeArrows.setVisibility(showFirstChip ? View.VISIBLE : View.INVISIBLE);
        firstWellBackground.setVisibility(showFirstChip ? View.INVISIBLE : View.VISIBLE);

        secondChip.setColour(dataLocalization, schemeColours[2]);
        final boolean showSecondChip = schemeColours[2] != Colour.NONE;
        secondChipRemove.setVisibility(!isInDeleteMode && showSecondChip ? View.VISIBLE : View.INVISIBLE);
        secondChip.setVisibility(showSecondChip ? View.VISIBLE : View.INVISIBLE);
        secondStripeArrows.setVisibility(showSecondChip ? View.VISIBLE : View.INVISIBLE);
        secondWellBackground.setVisibility(showSecondChip ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty well is saved through Colour.NONE's own getId(), and onCreate passes that id
        // back to the repository.
        outState.putInt(SAVED_STATE_CURRENT_WELL, currentWell == PaintWells.First ? 0 : 1);
        outState.putInt(SAVED_STATE_FIRST_COLOUR_ID, schemeColours[1].getId());
        outState.putInt(SAVED_STATE_SECOND_COLOUR_ID, schemeColours[2].getId());
    }

    /**
     * Updates both well labels and frames the chosen well with the marker, inset by 2 dp on each
     * side. Example at density 2: the offset is 4 px, so a well at left 100 and width 300 gives a
     * marker at left 104 and width 292. It reads getLeft and getWidth, so the positions are only
     * meaningful after layout, which is why onViewCreated calls it from the layout listener.
     */
    private void setCurrentWell(final PaintWells well) {
        int currentMarkerOffset = convertDipToPixels(2);

        RelativeLayout wellLayout = null;
        switch (well) {
            case First:
                firstLabel.setText(getString(R.string.button_choose_colour_below));
                secondLabel.setText(getString(R.string.button_tap_to_change_colour));
                wellLayout = firstLayout;
                break;
            case Second:
                firstLabel.setText(getString(R.string.button_tap_to_change_colour));
                secondLabel.setText(getString(R.string.button_choose_colour_below));
                wellLayout = secondLayout;
                break;
        }

        if (wellLayout != null) {
            RelativeLayout.LayoutParams wellMarkerLayoutParams = (RelativeLayout.LayoutParams) currentWellMarker.getLayoutParams();
            wellMarkerLayoutParams.leftMargin = wellLayout.getLeft() + currentMarkerOffset;
            wellMarkerLayoutParams.width = wellLayout.getWidth() - currentMarkerOffset * 2;
            wellMarkerLayoutParams.topMargin = wellLayout.getTop() + currentMarkerOffset;
            wellMarkerLayoutParams.height = wellLayout.getHeight() - currentMarkerOffset * 2;
            currentWellMarker.setLayoutParams(wellMarkerLayoutParams);
        }

        currentWell = well;
    }

    private int convertDipToPixels(final int dip) {
        // Rounds to the nearest pixel; for example 7 dp at density 1.5 is 10.5, which rounds to
        // 11.
        return Math.round(dip * getResources().getDisplayMetrics().density);

    }

    private void generateStripes() {
        // Each card is one third of the screen width minus 24 dp wide, with 10 dp margins on every
        // side. Example: 1080 px wide at density 3 gives 360 - 72 = 288 px.
        int margin = convertDipToPixels(10);

        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int stripeWidth = displayMetrics.widthPixels / 3 - convertDipToPixels(24);
        // This one LayoutParams object is shared by every card built in the loop.
        LinearLayout.LayoutParams stripeCardLayoutParams = new LinearLayout.LayoutParams(
                stripeWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        stripeCardLayoutParams.setMargins(margin, margin, margin, margin);

        stripeCards.clear();

        for (List<Integer> stripe : coordinatingStripes) {
            List<Colour> colours = new ArrayList<Colour>();
            for (final int colourId : stripe) {
                // Resolves each stored id to a Colour in list order.
                colours.add(colourRepository.getColourWithId(colourId));
            }

            StripeCardView stripeCard;
            stripeCard = new StripeCardView(getActivity());
            stripeCard.setLayoutParams(stripeCardLayoutParams);
            stripeCard.setAddColourNames(true);
            stripeCard.setColours(dataLocalization, colours);
            // Touches on any card go to onTouch, which picks the chip under the finger.
            stripeCard.setOnTouchListener(this);
            stripeCardLayout.addView(stripeCard);

            stripeCards.add(stripeCard);
        }
    }

    /**
     * Places the arrows for each filled well after the first layout, including wells restored from
     * saved state. Index 1 starts the loop so the base colour is skipped, and for each well the
     * first card containing its colour is used.
     */
    private void setMarkerPositions() {

        for (int i = 1; i < schemeColours.length; ++i) {
            if (schemeColours[i] != Colour.NONE) {
                final StripeCardView stripe = stripeWithColour(schemeColours[i]);
                final int index = stripe.getIndexOfColour(schemeColours[i]);
                // Slot 1 maps to the first well and slot 2 to the second.
                setChipArrowsPosition(i == 1 ? PaintWells.First : PaintWells.Second, stripe, index);
            }
        }
    }

    /**
     * Puts the touched chip's colour into the current well and moves that well's arrows to the
     * chip. Example: first well current and second empty: the chip fills slot 1 and currentWell
     * becomes Second; if slot 2 already held a colour, the first well stays current.
     */
    private void selectColourFromStripe(final StripeCardView stripe, final Colour chipColour) {
        int wellIndex = 0;
        switch (currentWell) {
        case First:
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "CoordinatingColourAddedToFirstWell", Analytics.getLabelForColour(chipColour));
            wellIndex = 1;
            break;
        case Second:
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "CoordinatingColourAddedToSecondWell", Analytics.getLabelForColour(chipColour));
            wellIndex = 2;
            break;
        }

        // wellIndex stays 0 only if currentWell matched neither case.
        if (wellIndex > 0) {
            setChipArrowsPosition(currentWell, stripe, stripe.getIndexOfColour(chipColour));
            schemeColours[wellIndex] = chipColour;

            // Move on to the other well if it is still empty
            if (schemeColours[3 - wellIndex] == Colour.NONE) {
                setCurrentWell(currentWell == PaintWells.First ? PaintWells.Second : PaintWells.First);
            }
            updateViewStates();
        }
    }

    /**
     * Positions the given well's arrows around one chip of a card, widened by 7 dp on each side;
     * the card's own offsets are added because the chip rect is relative to the card. Example at
     * density 2: a chip rect at left 20 and width 100 on a card at left 30 gives leftMargin 30 +
     * 20 - 14 = 36 and width 100 + 28 = 128.
     */
    private void setChipArrowsPosition(final PaintWells wellArrowsToPosition, final StripeCardView stripeToMark, final int chipIndexInStripe) {
        final Rect chipRect = stripeToMark.getRectOfChipAtIndex(chipIndexInStripe);
        final ImageView arrows = wellArrowsToPosition == PaintWells.First ? firstStripeArrows : secondStripeArrows;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrows.getLayoutParams();
        layoutParams.leftMargin = stripeToMark.getLeft() + chipRect.left - convertDipToPixels(7);
        layoutParams.width = chipRect.width() + convertDipToPixels(14);
        layoutParams.topMargin = stripeToMark.getTop() + chipRect.top;
        layoutParams.height = chipRect.height();
        arrows.setLayoutParams(layoutParams);

        arrows.setVisibility(View.VISIBLE);
    }

    /**
     * Clears only the current well, which the remove icon made current before the delete action
     * mode opened.
     */
    private void removeColourFromCurrentWell() {
        switch (currentWell) {
        case First:
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "CoordinatingColourRemoved", Analytics.getLabelForColour(schemeColours[1]));
            schemeColours[1] = Colour.NONE;
            break;
        case Second:
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "CoordinatingColourRemoved", Analytics.getLabelForColour(schemeColours[2]));
            schemeColours[2] = Colour.NONE;
            break;
        }
        updateViewStates();
    }


    private void acceptColourScheme() {
        // The listener receives the same ids that go to the detail fragment: base first, then the
        // filled wells.
        stripeSchemeListener.onStripeSchemeColoursSelected(Ints.asList(getSchemeColourIds()));

        ColourSchemeDetailFragment colourDetailFrag = new ColourSchemeDetailFragment();
        colourDetailFrag.setArguments(ColourSchemeDetailFragment.createColourSelectionArgsBundle(getSchemeColourIds()));
        // transitionToFragment is called on the listener field inherited from BaseFragment, not on
        // stripeSchemeListener.
        listener.transitionToFragment(colourDetailFrag);
    }

    /**
     * Collects the id of every non-empty slot in slot order. For example, an empty first well with
     * a filled second yields two ids: base, then second.
     */
    private int[] getSchemeColourIds() {
        List<Integer> colourIds = new ArrayList<Integer>();
        for (Colour colour : schemeColours) {
            if (colour != Colour.NONE) {
                colourIds.add(colour.getId());
            }
        }
        return Ints.toArray(colourIds);
    }

    /**
     * Returns the first card in stripeCards that contains the colour, or null if none does.
     */
    private StripeCardView stripeWithColour(final Colour colour) {
        StripeCardView cardWithColour = null;
        for (StripeCardView card : stripeCards) {
            if (card.contains(colour)) {
                cardWithColour = card;
                break;
            }
        }
        return cardWithColour;
    }

    @Override
    public void onClick(final View v) {
        if (v == firstLayout
                && currentWell == PaintWells.Second
                && (firstChip.getColour() != Colour.NONE || mActionMode == null)) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "CoordinatingColourIndexSelected", "1");
            setCurrentWell(PaintWells.First);
        } else if (v == secondLayout
                && currentWell == PaintWells.First
                && (secondChip.getColour() != Colour.NONE || mActionMode == null)) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "CoordinatingColourIndexSelected", "2");
            setCurrentWell(PaintWells.Second);
        }
    }

    /**
     * A colour is picked only on a press (ACTION_DOWN) on a card while delete mode is closed;
     * returning true consumes that gesture.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        boolean handled = false;
        if (mActionMode == null
                && v instanceof StripeCardView
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            StripeCardView stripe = (StripeCardView) v;
            Colour chipColour = stripe.getColourOfChipAt(event.getX(), event.getY());
            selectColourFromStripe(stripe, chipColour);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.create_scheme_context_bar, menu);
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.menu_delete) {
            removeColourFromCurrentWell();
            // Finishing leads to onDestroyActionMode, which clears mActionMode and refreshes the
            // views.
            mActionMode.finish();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
        // Clearing this re-enables stripe touches and the remove icons.
        mActionMode = null;
        updateViewStates();
    }

    /**
     * Which of the two coordinating-colour wells is being edited.
     */
    private enum PaintWells {
        First, Second;
    }

    /**
     * Implemented by the host activity to receive the chosen ids when the scheme is accepted.
     */
    public interface StripeSchemeFragmentListener {
        void onStripeSchemeColoursSelected(List<Integer> schemeColourIds);
    }

}
