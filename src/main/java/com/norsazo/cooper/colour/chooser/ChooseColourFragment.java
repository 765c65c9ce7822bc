/*
 * Shows the colour chooser as sections: actions, recent colours, palettes and one section per
 * collection. They appear either in a ListView or, when there is little to browse, in an image
 * layout holding only the actions and recent-colours views. Sections report the user's choice
 * through the ChooseColourSectionListener methods, which push the next fragment through the host
 * listener. When started from the visualizer, that fragment is first flagged to provide a colour
 * result. A picked colour id either ends the chooser with that id (visualizer) or opens the
 * colour's detail screen. createArgsBundle sets both mode flags, which onCreate reads.
 */
package com.norsazo.cooper.colour.chooser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.colour.ColourDetailFragment;
import com.norsazo.cooper.colour.ColourPaletteFragment;
import com.norsazo.cooper.colour.PhotoSourceFragment;
import com.norsazo.cooper.colour.capsure.CapsureHomeFragment;
import com.norsazo.cooper.colour.collection.SmallCollections;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

public class ChooseColourFragment extends BaseFragment implements ChooseColourSection.ChooseColourSectionListener, ColourPicking.ColourPickingReceiver {
  /**
   * Result code that onPickColour sets on the host activity, when started from the visualizer,
   * just before finishing it.
   */
  public static final int RESULT_PICK_COLOUR = 1234;

  private static final String EXTRA_STARTED_FROM_VISUALIZER = "com.norsazo.cooper.RUNNING_IN_VISUALIZER";
  private static final String EXTRA_HAS_EXISTING_COLOUR = "com.norsazo.cooper.HAS_EXISTING_COLOUR";

  @Inject CollectionsRepository collectionsRepo;
  @Inject SavedItemsRepository savedItemsRepo;
  @Inject ColourDataRepository colourRepo;
  @Inject DataLocalization dataLocalization;

  /**
   * Read from the arguments in onCreate and false when none are given; it decides whether picks go
   * back to the caller or are explored further here.
   */
  private boolean startedFromVisualizer;

  private boolean hasExistingColour;
  private ListView listView;
  private FrameLayout recentColoursFrame;
  private ChooseColourAdapter adapter;
  /**
   * Records whether the current adapter's items include the recent-colours section;
   * getAdapterItems sets it, and onResume compares it to decide whether a new adapter is needed.
   */
  private boolean recentColoursItemAdded;

  @Override
  public String getAnalyticsName() {
    return "ChooseColour";
  }

  @Override
  public String getTitle() {
    return getString(R.string.title_tab_colours);
  }

  public static Bundle createArgsBundle(final boolean startedFromVisualizer, final boolean hasExistingColour) {
    Bundle args = new Bundle();
    args.putBoolean(EXTRA_STARTED_FROM_VISUALIZER, startedFromVisualizer);
    args.putBoolean(EXTRA_HAS_EXISTING_COLOUR, hasExistingColour);
    return args;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    Bundle args = getArguments();
    // Without arguments both flags stay false, so the fragment acts as the standalone chooser and
    // hides the remove item.
    if (args != null) {
      startedFromVisualizer = args.getBoolean(EXTRA_STARTED_FROM_VISUALIZER, false);
      hasExistingColour = args.getBoolean(EXTRA_HAS_EXISTING_COLOUR, false);
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View v;

    if (usesBackgroundImageLayout())
      v = inflater.inflate(R.layout.fragment_choose_colour_image, container, false);
    else
      v = inflater.inflate(R.layout.fragment_choose_colour_list, container, false);

    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (usesBackgroundImageLayout()) {
      ViewGroup actionsFrame = (ViewGroup) view.findViewById(R.id.actions_frame);
      recentColoursFrame = (FrameLayout) view.findViewById(R.id.recent_colours_frame);

      View actionsView = getActionsItem().getView(null, actionsFrame);
      actionsFrame.addView(actionsView);
    } else {
      listView = ((ListView) view.findViewById(R.id.list_view));
      // The progress bar shows until onResume sets an adapter with items.
      listView.setEmptyView(view.findViewById(R.id.progress_bar));
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    if (usesBackgroundImageLayout()) {
      // The recent-colours view is rebuilt on every resume, so it reflects colours saved while
      // another screen was showing.
      recentColoursFrame.removeAllViews();

      boolean hasRecentColours = (savedItemsRepo.getRecentColoursSortedByDate().size() > 0);
      if (hasRecentColours) {
        View recentColoursView = getRecentColoursItem().getView(null, recentColoursFrame);
        recentColoursFrame.addView(recentColoursView);
      }
    } else {
      // If the recent colours have toggled between none and some, we need a new adapter in
      // order to show or hide that section.
      boolean hasRecentColours = (savedItemsRepo.getRecentColoursSortedByDate().size() > 0);
      // Example: the first resume creates an adapter with no recent section. After a colour is
      // saved elsewhere, hasRecentColours is true while the flag is still false, so a new adapter
      // with the recent section replaces the old one. Otherwise the existing adapter is reattached
      // as it is.
      if (adapter == null || hasRecentColours != recentColoursItemAdded)
        adapter = new ChooseColourAdapter(getActivity(), getAdapterItems());

      listView.setAdapter(adapter);
    }
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.choose_colour, menu);
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    super.onPrepareOptionsMenu(menu);
    menu.findItem(R.id.menu_remove_colour)
        .setVisible(hasExistingColour);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean handled;
    if (item.getItemId() == R.id.menu_remove_colour && listener != null) {
      // The remove item finishes with the colour id -1 instead of a picked one; without a host
      // listener the selection falls through to the base class.
      ColourPicking.onFragmentFinishedWithColourId(this, -1);
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public void receivedPickedColourId(final int colourId) {
    handlePickedColourId(colourId);
  }

  private void handlePickedColourId(final int colourId) {
    // In visualizer mode the id goes back through ColourPicking; otherwise the colour's detail
    // fragment is handed to the host's transitionToFragment.
    if (startedFromVisualizer) {
      ColourPicking.onFragmentFinishedWithColourId(this, colourId);
    } else {
      Fragment detailFragment = ColourDetailFragment.newInstance(colourId);
      listener.transitionToFragment(detailFragment);
    }
  }

  private List<String> getAvailablePaletteIds() {
    // Queries the repository afresh on each call, passing the keys from the mainPaletteKeys array
    // resource. The size of the result decides the layout, whether the palettes section appears
    // and whether browsing is allowed.
    return colourRepo.getPaletteIds(getResources().getStringArray(R.array.mainPaletteKeys));
  }

  /**
   * Items come in this order: actions, recent colours if any, palettes only when more than one
   * exists, then one section per collection. Example: no recent colours, one palette and two
   * collections give [actions, collection, collection].
   */
  private List<ChooseColourSection> getAdapterItems() {
    List<ChooseColourSection> adapterItems = Lists.newArrayList();
    adapterItems.add(getActionsItem());

    boolean hasRecentColours = (savedItemsRepo.getRecentColoursSortedByDate().size() > 0);
    if (hasRecentColours) {
      adapterItems.add(getRecentColoursItem());
      recentColoursItemAdded = true;
    } else
      recentColoursItemAdded = false;

    if (getAvailablePaletteIds().size() > 1) {
      adapterItems.add(getPalettesItem());
    }

    adapterItems.addAll(getCollectionItems());

    return adapterItems;
  }

  private ChooseColourSection getActionsItem() {
    return new ChooseColourSectionActions(getActivity(), getAvailablePaletteIds().size(), this);
  }

  private ChooseColourSection getRecentColoursItem() {
    return new ChooseColourSectionRecentColours(getActivity(), this, savedItemsRepo, dataLocalization);
  }

  private ChooseColourSection getPalettesItem() {
    return new ChooseColourSectionPalettes(getActivity(), getAvailablePaletteIds(), this);
  }

  private List<ChooseColourSection> getCollectionItems() {
    List<ChooseColourSection> collectionItems = Lists.newArrayList();

    for (Collection collection : collectionsRepo.getCollections()) {
      collectionItems.add(new ChooseColourSectionCollection(getActivity(), this, collection, dataLocalization));
    }

    return collectionItems;
  }

  private void showPaletteFragment(final String paletteId) {
    Fragment palette = ColourPaletteFragment.newInstance(paletteId, null);
    if (startedFromVisualizer) {
      // In visualizer mode the new fragment is flagged through ColourPicking, so it too provides a
      // colour result.
      ColourPicking.setFragmentShouldProvideColourResult(palette);
    }

    listener.transitionToFragment(palette);
  }

  @Override
  public void onColourPickedWithId(int colourId) {
    handlePickedColourId(colourId);
  }

  @Override
  public void onCollectionPicked(final Collection collection) {
    Fragment fragment = SmallCollections.fragmentForCollection(collection, getAnalytics());
    if (startedFromVisualizer) {
      ColourPicking.setFragmentShouldProvideColourResult(fragment);
    }
    listener.transitionToFragment(fragment);
  }

  @Override
  public void onPalettePickedWithId(final String paletteId) {
    showPaletteFragment(paletteId);
  }

  @Override
  public void onBrowsePalette() {
    final List<String> availablePaletteIds = getAvailablePaletteIds();
    // Throws IllegalStateException unless exactly one palette id exists, so get(0) is reached only
    // in that case.
    Preconditions.checkState(availablePaletteIds.size() == 1, "Can only browse the main palette where exactly one exists");
    showPaletteFragment(availablePaletteIds.get(0));
  }

  @Override
  public void onConnectCapsure() {
    Fragment fragment = new CapsureHomeFragment();
    if (startedFromVisualizer) {
      ColourPicking.setFragmentShouldProvideColourResult(fragment);
    }
    listener.transitionToFragment(fragment);
  }

  @Override
  public void onPickColour() {
    if (startedFromVisualizer) {
      // Instead of picking here, the host activity finishes, and whoever started it receives code
      // 1234 rather than a colour id.
      getActivity().setResult(ChooseColourFragment.RESULT_PICK_COLOUR);
      getActivity().finish();
    } else {
      Fragment photoSourceFragment = new PhotoSourceFragment();
      listener.transitionToFragment(photoSourceFragment);
    }
  }

  @Override
  public void onSearch() {
    listener.onSearch();
  }

  /**
   * @return true if not started from the visualizer, there are no collections and fewer than two palettes
   */
  private boolean usesBackgroundImageLayout() {
    // Example: outside the visualizer, with no collections and one palette, this is true; a second
    // palette or any collection switches to the list. Arguments from createArgsBundle(true, …) set
    // the visualizer flag and so always lead to the list.
    return !startedFromVisualizer && collectionsRepo.getCollections().size() == 0 && getAvailablePaletteIds().size() < 2;
  }

}
