/*
 * Shows the colours a product is available in, sorted and grouped by range, under sticky section
 * headers with a fast-scroll index. The product code arrives through the arguments bundle built by
 * createArgsBundle and is read in onCreate. onViewCreated then keeps only the colours whose
 * availability group belongs to that product, sorts them by range and then by localized name, and
 * installs the adapter. A tap either returns the colour to the caller that asked for one or opens
 * its detail screen.
 */
package com.norsazo.cooper.colour;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.product.ProductRepository;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ColourListFragment extends BaseListFragment {

	@Inject
	ColourDataRepository colourRepo;
	@Inject
	ProductRepository productRepository;
	@Inject
	DataLocalization dataLocalization;
	@Inject
	SavedItemsRepository savedItemsRepo;

	/**
	 * Stays null when the fragment has no arguments, and is then passed unchanged to the
	 * repository lookup.
	 */
	private String productCode;
	private ColourListAdapter colourListAdapter;

	public static Bundle createArgsBundle(String productCode) {
		Bundle args = new Bundle();
		// This key must match the one read in onCreate, or productCode ends up null.
		args.putString("com.norsazo.cooper.PRODUCT_CODE", productCode);
		return args;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
			productCode = args.getString("com.norsazo.cooper.PRODUCT_CODE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_colour_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Runs after onCreate, so productCode has already been read; the injected repositories
		// must be set by this point.
		final Set<String> availabilityGroups = productRepository.getAvailabilityGroupsForProductCode(productCode);
		List<Colour> allColours = colourRepo.getColours();

		Function<Colour, String> sectionSelector = new Function<Colour, String>() {
			@Override
			public String apply(Colour colour) {
				return colour.getRange();
			}
		};

		// Sorting by range first makes each range one contiguous block, which the sticky headers
		// and getPositionForSection both rely on; within a range, colours are ordered by their
		// localized names.
		Ordering<Colour> colourByRangeOrdering = Ordering.natural().onResultOf(sectionSelector);
		Ordering<Colour> colourByNameOrdering = Ordering.natural().onResultOf(new Function<Colour, String>() {
			@Override
			public String apply(Colour colour) {
				return dataLocalization.getLocalizedColourName(colour);
			}
		});
		ImmutableList<Colour> availableColours = FluentIterable.from(allColours).filter(new Predicate<Colour>() {
			@Override
			public boolean apply(Colour colour) {
				// A colour is kept only when its availability group is among the product's groups,
				// so an empty group set yields an empty list.
				return availabilityGroups.contains(colour.getAvailability());
			}
		}).toSortedList(colourByRangeOrdering.compound(colourByNameOrdering));

		// The same sectionSelector that drove the sort is passed in, so header grouping matches
		// the sort key.
		colourListAdapter = new ColourListAdapter(getActivity(), availableColours, sectionSelector, dataLocalization, R.array.keyvalue_colourHues);
		setListAdapter(colourListAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Colour colour = colourListAdapter.getItem(position);
		pickColour(colour);
	}

	private void pickColour(Colour colour) {
		// A caller that asked for a colour result gets the id back and the colour is recorded as
		// recent; otherwise the detail fragment is opened through the base class's listener.
		if (ColourPicking.shouldProvideColourResult(this)) {
			savedItemsRepo.saveRecentColour(colour);
			ColourPicking.onFragmentFinishedWithColourId(this, colour.getId());
		}
		else {
			Fragment fragment = ColourDetailFragment.newInstance(colour.getId());
			listener.transitionToFragment(fragment);
		}
	}

	private static class ColourListAdapter extends ArrayAdapter<Colour> implements StickyListHeadersAdapter, SectionIndexer {

		private final DataLocalization dataLocalization;
		private final Function<Colour, String> sectionSelector;
		private final int sectionHeaderArrayId;
		/**
		 * Distinct ranges in their order of first appearance; since the list is sorted by range, a
		 * key's index here is its section number.
		 */
		private final ImmutableList<String> sectionKeys;

		public ColourListAdapter(Context ctx, List<Colour> colours, Function<Colour, String> sectionSelector, DataLocalization dataLocalization, int sectionHeaderArrayId) {
			super(ctx, 0, colours);
			this.dataLocalization = dataLocalization;
			this.sectionSelector = sectionSelector;
			this.sectionHeaderArrayId = sectionHeaderArrayId;
			sectionKeys = indexSections(colours, sectionSelector);
		}

		private static ImmutableList<String> indexSections(Iterable<Colour> colours, Function<Colour, String> sectionSelector) {
			// ImmutableSet keeps first-seen order and drops repeats, e.g. ranges [A, A, B, C, C]
			// give [A, B, C].
			ImmutableSet<String> distinctRanges = ImmutableSet.copyOf(Iterables.transform(colours, sectionSelector));
			return distinctRanges.asList();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Colour colour = getItem(position);
			PaintColourView chip;

			// The chip size is set only when the row is inflated, since a recycled row keeps the
			// size it already has.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_colour_item, parent, false);
				chip = (PaintColourView) convertView.findViewById(R.id.chip);
				chip.setSize(PaintColourView.ChipSize.LARGE);
			}
			else {
				chip = (PaintColourView) convertView.findViewById(R.id.chip);
			}
			chip.setColour(dataLocalization, colour);

			return convertView;
		}

		// StickyListHeadersAdapter
		@Override
		public long getHeaderId(int position) {
			// Rows in the same range share one header id, the section index, which is how the
			// sticky header library groups them.
			return sectionKeys.indexOf(getSectionKey(position));
		}

		private String getSectionKey(int position) {
			Colour colour = getItem(position);
			return sectionSelector.apply(colour);
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_section_header, parent, false);
			}
			String title = dataLocalization.localizedValue(getSectionKey(position), sectionHeaderArrayId);
			TextView titleView = (TextView) convertView.findViewById(android.R.id.title);
			titleView.setText(title);

			return convertView;
		}

		// SectionIndexer
		@Override
		public int getPositionForSection(int section) {
			// Out-of-range requests are clamped, e.g. with 3 sections a request for 5 maps to 2
			// and -1 maps to 0.
			if (section >= sectionKeys.size()) {
				section = sectionKeys.size() - 1;
			} else if (section < 0) {
				section = 0;
			}

			String sectionKey = sectionKeys.get(section);
			int position = 0;
			// Linear scan for the first row of the section; if no row matches, position stays 0.
			for (int i = 0; i < getCount(); i++) {
				if (sectionKey.equals(getSectionKey(i))) {
					position = i;
					break;
				}
			}
			return position;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns the same value as getHeaderId, so the fast-scroll index and the sticky
			// headers agree.
			return sectionKeys.indexOf(getSectionKey(position));
		}

		@Override
		public Object[] getSections() {
			Object[] sections = new Object[sectionKeys.size()];
			for (int i = 0; i < sections.length; i++) {
				String title = dataLocalization.localizedValue(sectionKeys.get(i), sectionHeaderArrayId);
				// Index labels take at most two characters of the localized title, e.g. "Blues"
				// gives "Bl" and a one-letter title stays whole.
				sections[i] = title.substring(0, Math.min(title.length(), 2));
			}
			return sections;
		}
	}

	@Override
	public String getAnalyticsName() {
		return "ColourList";
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_activity_colours_list);
	}
}
