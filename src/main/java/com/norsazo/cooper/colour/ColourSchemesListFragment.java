/*
 * Lists the colour schemes that go with one base colour, grouped under category headings, and
 * opens the scheme the user taps. newInstance stores the colour id and an optional header string
 * in the arguments, and onCreate resolves them through the injected repository, so injection must
 * have run by then. onViewCreated builds CoordinatingColoursListAdapter, which fetches the schemes
 * for the colour, groups them by category and flattens them into title, chip and stripe items. A
 * tap on a scheme first tells the host activity, if it implements the listener, and then builds a
 * detail fragment chosen by scheme type and passes it to listener.transitionToFragment.
 */
package com.norsazo.cooper.colour;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourScheme;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.base.Extras;
import com.norsazo.cooper.views.ColourSchemeView;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.cooper.views.StripeCardView;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ColourSchemesListFragment extends BaseListFragment {

    /**
     * Stands in whenever no host listener is attached, so onListItemClick can call the listener
     * without a null check.
     */
    private static final ColourSchemesListFragmentListener DUMMY_LISTENER = new ColourSchemesListFragmentListener() {
        @Override public void onColourSchemeSelected(final Colour sourceColour, final ColourScheme scheme) {
            // Do nothing, this is the dummy listener
        }
    };

    public interface ColourSchemesListFragmentListener {
        public void onColourSchemeSelected(final Colour sourceColour, final ColourScheme scheme);
    }

    @Inject ColourDataRepository colourRepository;
    @Inject DataLocalization dataLocalization;

    private CoordinatingColoursListAdapter listAdapter;
    /**
     * Swapped for the host activity in onAttach and reset to the dummy in onDetach.
     */
    private ColourSchemesListFragmentListener colourSchemeListener = DUMMY_LISTENER;

    /**
     * Stays Colour.NONE when the fragment has no arguments.
     */
    private Colour baseColour = Colour.NONE;

    /**
     * Null means the list gets no header view.
     */
    private String headerString;

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_coordinating_colours);
    }

    /**
     * colour must be non-null, since its id is read here. The argument keys must match the ones
     * read in onCreate.
     */
    public static ColourSchemesListFragment newInstance(Colour colour, String headerString) {
        ColourSchemesListFragment f = new ColourSchemesListFragment();
        Bundle b = new Bundle();
        b.putInt("com.norsazo.cooper.COLOUR_ID", colour.getId());
        b.putString("com.norsazo.cooper.HEADER_STRING", headerString);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface keeps the dummy, so taps still open detail
        // fragments but nobody else is notified.
        if (activity instanceof ColourSchemesListFragmentListener) {
            colourSchemeListener = (ColourSchemesListFragmentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        colourSchemeListener = DUMMY_LISTENER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // A missing id falls back to -1, which is passed straight to the repository.
            baseColour = colourRepository.getColourWithId(b.getInt("com.norsazo.cooper.COLOUR_ID", -1));

            // Each new list gets its own header view in onViewCreated; with no header string the
            // list has no header.
            headerString = b.getString("com.norsazo.cooper.HEADER_STRING");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(null);

        if (headerString != null) {
            // The header is added as not selectable, so it can't be clicked. It occupies list
            // position 0, which shifts every adapter item down by one.
            getListView().addHeaderView(Extras.getHeaderView(getActivity(), headerString), null, false);
        }

        // The adapter builds all its items in its constructor, so the repository is read once for
        // each view creation.
        listAdapter = new CoordinatingColoursListAdapter(getActivity(), colourRepository,
                dataLocalization, baseColour);
        setListAdapter(listAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter when the view goes. onViewCreated makes a fresh one if the view is
        // created again.
        setListAdapter(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // getItemAtPosition goes through the list's own adapter, which counts the header view.
        // With a header, tapping position 1 yields the adapter's item 0.
        CoordinatingColoursListAdapter.CoordinatingColoursListItem listItem =
                (CoordinatingColoursListAdapter.CoordinatingColoursListItem)getListView().getItemAtPosition(position);

        ColourScheme scheme = listItem.getModelObject();
        // A title item returns null here, and null fails the instanceof test with an
        // IllegalStateException. Title rows are disabled through isEnabled, so they should not
        // reach this point.
        Preconditions.checkState(scheme instanceof ColourScheme, "Only colour schemes should be clickable in the list");

        if (scheme != null) {
            // The host is notified before the fragment is built, and also for scheme types that
            // open nothing.
            colourSchemeListener.onColourSchemeSelected(baseColour, scheme);
            Fragment f = null;
            switch (scheme.getSchemeType()) {
                case HAND_PICKED:
                    // Hand-picked schemes flatten their row colour ids into an int array for the
                    // detail fragment's arguments.
                    int[] colourIds = Ints.toArray(scheme.getCoordinatingColourIdsByRow());
                    f = new ColourSchemeDetailFragment();
                    f.setArguments(ColourSchemeDetailFragment.createSchemeArgsBundle(colourIds));
                    break;
                case STRIPE_CARD:
                    List<List<Integer>> colourStripeIds = scheme.getCoordinatingColourIdsByStripe();
                    // Stripe schemes pass the base colour id together with the nested list of ids,
                    // one inner list per stripe card.
                    f = StripeSchemeFragment.newInstance(baseColour.getId(), colourStripeIds);
                    break;
                default:
                    break;
            }
            if (f != null) {
                // No transition happens for a scheme type that has no case above.
                listener.transitionToFragment(f);
            }
        }
    }

    /**
     * Holds a fixed, flat list of row items built once from the repository. Each item reports its
     * own view type, whether it is enabled, and how to inflate and bind its view, and the adapter
     * methods just delegate to the item at the position.
     */
    static class CoordinatingColoursListAdapter extends BaseAdapter {

        /**
         * View type ids must run from 0 to getViewTypeCount() minus 1, as ListView's view
         * recycling requires.
         */
        public final static int TITLE_LIST_ITEM = 0;
        public final static int CHIP_LIST_ITEM = 1;
        public final static int STRIPE_LIST_ITEM = 2;

        private Context ctx;
        private List<CoordinatingColoursListItem> coordinatingColoursItems;
        private final ColourDataRepository colourRepository;
        private final DataLocalization dataLocalization;
        private final Colour baseColour;

        public CoordinatingColoursListAdapter(Context ctx, ColourDataRepository colourRepository,
                                              DataLocalization dataLocalization, Colour baseColour) {
            this.ctx = ctx;
            this.colourRepository = colourRepository;
            this.dataLocalization = dataLocalization;
            this.baseColour = baseColour;
            // This must come after the fields are assigned: the item constructors read ctx,
            // dataLocalization and the repository.
            createCoordinatingColoursItems();
        }

        /**
         * Throws AssertionError for any scheme type other than the two handled here.
         */
        private CoordinatingColoursListItem itemForScheme(ColourScheme scheme) {
            CoordinatingColoursListItem item;
            switch (scheme.getSchemeType()) {
                case HAND_PICKED:
                    item = new CoordinatingColourChipsItem(scheme);
                    break;
                case STRIPE_CARD:
                    item = new CoordinatingColourStripesItem(scheme);
                    break;
                default:
                    throw new AssertionError("Unhandled scheme type: " + scheme.getSchemeType());
            }
            return item;
        }

        private void createCoordinatingColoursItems() {
            final List<ColourScheme> schemesForColour = colourRepository.getSchemesForColourId(baseColour.getId());

            // Multimaps.index keeps keys in order of first appearance and values in input order.
            // For example, schemes A(X), B(Y), C(X) give X to [A, C] and Y to [B], which flatten
            // into items [title X, A, C, title Y, B]. A null category makes index throw
            // NullPointerException.
            ListMultimap<String, ColourScheme> schemesByCategory =
                    Multimaps.index(schemesForColour, new Function<ColourScheme, String>() {
                        @Override
                        public String apply(ColourScheme scheme) {
                            return scheme.getSchemeCategory();
                        }
                    });

            List<CoordinatingColoursListItem> items = Lists.newArrayList();

            for (String category : schemesByCategory.keySet()) {
                List<ColourScheme> schemes = schemesByCategory.get(category);
                if (schemes.size() > 0) {
                    // Add the category name as a section header.
                    items.add(new CategoryTitleItem(dataLocalization.localizedValue(category, R.array.keyvalue_customSchemeNames)));

                    for (ColourScheme scheme : schemes) {
                        items.add(itemForScheme(scheme));
                    }
                }
            }
            // The list is set once and never changed, so the repository's later changes need a new
            // adapter.
            coordinatingColoursItems = items;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values returned by the items' getItemViewType.
            return 3; // title, chip and stripe items
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getItemViewType();
        }

        @Override
        public int getCount() {
            return coordinatingColoursItems.size();
        }

        @Override
        public CoordinatingColoursListItem getItem(int position) {
            return coordinatingColoursItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which is why hasStableIds reports false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Title rows are disabled, so the per-position isEnabled is consulted.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isSelectable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView only passes back a convertView of the same view type, so the recycled
            // layout matches the item.
            return getItem(position).getView(convertView, parent, ctx);
        }

        /**
         * getView reuses a recycled view when one is given, otherwise it inflates getLayoutId. It
         * then binds on every call, so onBindView must fully reset whatever it changes.
         */
        abstract static class CoordinatingColoursListItem {

            public abstract int getItemViewType();

            public abstract boolean isSelectable();

            public abstract ColourScheme getModelObject();

            protected abstract int getLayoutId();

            public final View getView(View convertView, ViewGroup parent, Context ctx) {
                if (convertView == null) {
                    convertView = onCreateView(parent, ctx);
                }
                onBindView(convertView);
                return convertView;
            }

            protected View onCreateView(ViewGroup parent, Context ctx) {
                // attachToRoot is false because the ListView adds the row itself. Passing the
                // parent still applies the layout's own parameters.
                return LayoutInflater.from(ctx).inflate(getLayoutId(), parent, false);
            }

            protected abstract void onBindView(View view);
        }

        /**
         * Non-static, so it can reach the adapter's ctx, dataLocalization and colourRepository.
         */
        private class CoordinatingColourChipsItem extends CoordinatingColoursListItem {

            /**
             * Read when the item is constructed, which works only because ctx is assigned before
             * the items are created.
             */
            private final int minimumColourChipHeight =
                    ctx.getResources().getDimensionPixelSize(R.dimen.coord_colours_minimum_colour_chip_height);

            private final ColourScheme scheme;

            public CoordinatingColourChipsItem(ColourScheme scheme) {
                this.scheme = scheme;
            }

            @Override
            protected int getLayoutId() {
                return R.layout.list_coordinating_colours_item;
            }

            @Override
            public int getItemViewType() {
                return CHIP_LIST_ITEM;
            }

            @Override
            public boolean isSelectable() {
                return true;
            }

            @Override
            public ColourScheme getModelObject() {
                return scheme;
            }

            @Override
            protected void onBindView(View view) {
                String schemeName = dataLocalization.localizedValue(scheme.getName(), R.array.keyvalue_customSchemeNames);
                TextView nameView = (TextView) view.findViewById(R.id.name);
                nameView.setText(schemeName);
                // The name row is hidden when the localized name is null or empty.
                nameView.setVisibility(schemeName != null && schemeName.length() > 0 ? View.VISIBLE : View.GONE);

                ColourSchemeView chipLayout = (ColourSchemeView) view.findViewById(R.id.chips);
                // A recycled row still holds the chips of the scheme it showed before.
                chipLayout.removeAllViews();
                // Width 0 with weight 1 splits the row evenly. Four chips each get a quarter of
                // the width.
                LinearLayout.LayoutParams chipLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                chipLayoutParams.weight = 1.0f;
                for (int chipColourId : scheme.getCoordinatingColourIdsByRow()) {
                    PaintColourView chip = new PaintColourView(view.getContext(), null);
                    chip.setMinimumHeight(minimumColourChipHeight);
                    chip.setSize(PaintColourView.ChipSize.MEDIUM);
                    chip.setColour(dataLocalization, colourRepository.getColourWithId(chipColourId));
                    chipLayout.addView(chip, chipLayoutParams);
                }
            }
        }

        private class CoordinatingColourStripesItem extends CoordinatingColoursListItem {

            private final int stripeCardWidth =
                    ctx.getResources().getDimensionPixelSize(R.dimen.coord_colours_stripe_card_width);

            private final ColourScheme scheme;

            public CoordinatingColourStripesItem(ColourScheme scheme) {
                this.scheme = scheme;
            }

            @Override
            protected int getLayoutId() {
                return R.layout.list_coordinating_stripes_item;
            }

            @Override
            public int getItemViewType() {
                return STRIPE_LIST_ITEM;
            }

            @Override
            public boolean isSelectable() {
                return true;
            }

            @Override
            public ColourScheme getModelObject() {
                return scheme;
            }

            @Override
            protected void onBindView(View view) {
                TextView nameView = (TextView) view.findViewById(R.id.name);
                nameView.setText(dataLocalization.localizedValue(scheme.getName(), R.array.keyvalue_customSchemeNames));

                LinearLayout stripeLayout = (LinearLayout) view.findViewById(R.id.stripes);
                // A recycled row still holds the stripe cards of the scheme it showed before.
                stripeLayout.removeAllViews();

                LinearLayout.LayoutParams stripeCardLayoutParams =
                        new LinearLayout.LayoutParams(stripeCardWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                // setMargins takes pixels, so there are 5 pixels on each side of every card,
                // whatever the screen density.
                stripeCardLayoutParams.setMargins(5, 0, 5, 0);

                // Each inner list becomes one StripeCardView, with its ids resolved to colours
                // through the repository.
                for (List<Integer> stripeCardColourIds : scheme.getCoordinatingColourIdsByStripe()) {
                    StripeCardView stripeCard = new StripeCardView(view.getContext());
                    List<Colour> stripeCardColours = new ArrayList<>();
                    for (int colourId : stripeCardColourIds) {
                        stripeCardColours.add(colourRepository.getColourWithId(colourId));
                    }
                    stripeCard.setColours(dataLocalization, stripeCardColours);
                    stripeLayout.addView(stripeCard, stripeCardLayoutParams);
                }
            }
        }

        /**
         * Static because it needs no adapter state: the localized title is resolved when the item
         * is created.
         */
        private static class CategoryTitleItem extends CoordinatingColoursListItem {

            private final String title;

            public CategoryTitleItem(String title) {
                this.title = title;
            }

            @Override
            protected int getLayoutId() {
                return R.layout.list_section_header;
            }

            @Override
            public int getItemViewType() {
                return TITLE_LIST_ITEM;
            }

            @Override
            public boolean isSelectable() {
                // Makes header rows disabled, so ListView does not deliver clicks for them.
                return false;
            }

            @Override
            public ColourScheme getModelObject() {
                // Header doesn't correspond to a colour scheme.
                return null;
            }

            @Override
            protected void onBindView(View view) {
                TextView titleView = (TextView) view.findViewById(android.R.id.title);
                titleView.setText(title);
            }
        }
    }
}
