/*
 * Shows the user's saved visualizations, colours, colour schemes, colour selections and products
 * as one list. Each group sits under a section title, below a header row that may offer tester
 * ordering. SavedItemsListAdapter rebuilds its row objects from SavedItemsRepository on every
 * notifyDataSetChanged, and each row object binds its own layout and keeps its own checked flag.
 * Ticking a row's checkbox starts a contextual action mode offering delete and tester ordering;
 * clearing the last tick or ending the mode unchecks everything. Tapping a visualization opens its
 * detail screen, while tapping any other saved item stores it in SelectedSaveableFragment and
 * finishes the activity.
 */
package com.norsazo.cooper.saveditems;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourScheme;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.ProductImageTransform;
import com.norsazo.cooper.infrastructure.Uris;
import com.norsazo.cooper.infrastructure.saveditems.Saveables;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.ordertesters.OrderTestersActivity;
import com.norsazo.cooper.ordertesters.ShoppingBasket;
import com.norsazo.cooper.views.ColourSchemeView;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.cooper.visualizer.VisualizationDetailActivity;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.norsazo.saveditems.Saveable;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Acts as its own ActionMode callback and as the click listener for the header row's order-testers
 * button. The bus is registered only between onResume and onPause.
 */
public class SavedItemsListFragment extends BaseListFragment implements ActionMode.Callback, View.OnClickListener {

  /**
   * ALL also returns the null model objects of title and header rows. SELECTED_ONLY returns only
   * ticked rows.
   */
  public enum SelectionMode {
    ALL,
    SELECTED_ONLY
  }

  /**
   * The ordinal of each constant is the adapter's view type, and the number of constants is its
   * view type count. SAVED_SELECTION shares its layout with SAVED_SCHEME but keeps a type of its
   * own.
   */
  private enum ListItemType {
    TITLE,
    SAVED_COLOUR,
    SAVED_SCHEME,
    SAVED_SELECTION,
    SAVED_PRODUCT,
    SAVED_VISUALIZATION,
    HEADER_VIEW
  }

  /**
   * The injected fields are package-visible so SavedItemsListFragment$$InjectAdapter can assign
   * them directly.
   */
  @Inject
  Bus bus;

  @Inject
  ColourDataRepository colourRepository;

  @Inject
  ProductRepository productRepository;

  @Inject
  SavedItemsRepository savedItemsRepository;

  @Inject
  DataLocalization dataLocalization;

  @Inject
  ShoppingBasket basket;

  @Inject
  SelectedSaveableFragment selectedSaveableFragment;

  /**
   * This is the same object that getListAdapter returns; it is created in onActivityCreated.
   * mActionMode is null whenever no contextual action mode is active.
   */
  private SavedItemsListAdapter listAdapter;
  private ActionMode mActionMode;

  @Override
  public String getTitle() {
    return getString(R.string.title_activity_saved_items);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The footer is added before setListAdapter because older Android ListView releases accept
    // footers only before an adapter is set. It is not selectable. The header row lives inside the
    // adapter, so list positions match adapter positions.
    View footerView = View.inflate(getActivity(), R.layout.list_saved_items_footer, null);
    getListView().addFooterView(footerView, null, false);

    // The fragment itself is passed as the listener that the order-testers header row attaches to
    // its button.
    listAdapter = new SavedItemsListAdapter(getActivity(), colourRepository, productRepository, savedItemsRepository, this);
    setListAdapter(listAdapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    bus.register(this);
    // Rebuilds the rows from the repository, so items saved or removed elsewhere show up. Any mode
    // still open is then finished, which unchecks every row.
    getListAdapter().notifyDataSetChanged();
    if (mActionMode != null) {
      mActionMode.finish();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    bus.unregister(this);
  }

  @Override
  public String getAnalyticsName() {
    return "SavedItems";
  }

  @Override
  public void onClick(View v) {
    // Only the header row's button uses this listener, so every click here starts generic tester
    // ordering.
    OrderTestersActivity.startOrderingTesters(getActivity(), getAnalytics());
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // Title and header rows are disabled in the adapter, so only saved item rows reach this point.
    Saveable savedItem = listAdapter.getSavedItem(position);

    if (savedItem instanceof SavedItemsRepository.Visualization) {
      startActivity(VisualizationDetailActivity.createIntent(getActivity(), (SavedItemsRepository.Visualization) savedItem));
    } else {
      // Any other kind of item is stored in the shared SelectedSaveableFragment before the
      // activity is closed.
      selectedSaveableFragment.setSaveable(savedItem);
      getActivity().finish();
    }
  }

  @Override
  public SavedItemsListAdapter getListAdapter() {
    // Narrows the type to the adapter set in onActivityCreated, so callers can use its selection
    // methods.
    return (SavedItemsListAdapter) super.getListAdapter();
  }

  /**
   * Starts the mode on the first tick and finishes it when nothing is ticked. invalidate makes the
   * framework run onPrepareActionMode again, so the order-testers item follows the current
   * selection.
   */
  private void displayActionModeMenu(boolean display) {

    if (display && mActionMode == null) {
      mActionMode = getActivity().startActionMode(this);
    }
    else if (!display && mActionMode != null) {
      mActionMode.finish();
    }

    if (null != mActionMode) {
      mActionMode.invalidate();
    }
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    MenuInflater inflater = mode.getMenuInflater();
    // The menu is inflated once per mode; item visibility is decided later in onPrepareActionMode.
    inflater.inflate(R.menu.saved_items_context_bar, menu);
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Returns true only when the order-testers item's visibility actually changes, which tells the
    // framework the menu must be refreshed.
    boolean changedMenu = false;

    boolean showOrderTesters;
    List<Colour> colours = getSelectedColours();
    if (colours.size() > 0) {
      // A single colour is checked for colour-specific ordering; two or more use the generic
      // ability. Example: one selected colour whose ability is COLOUR_SPECIFIC_WEBSITE shows the
      // item, and no selected colours hides it.
      OrderTestersActivity.TesterOrderingAbility orderingAbility = (colours.size() == 1)
                                              ? OrderTestersActivity.getTesterOrderingAbility(getActivity(), colours.get(0))
                                              : OrderTestersActivity.getTesterOrderingAbility(getActivity());
      switch (orderingAbility) {
        case LOCAL_ORDER_PREPARATION:
        case COLOUR_SPECIFIC_WEBSITE:
          showOrderTesters = true;
          break;
        default:
          showOrderTesters = false;
      }
    } else {
      showOrderTesters = false;
    }

    MenuItem orderTestersMenuItem = menu.findItem(R.id.menu_order_samples);
    // Comparing first avoids reporting a change when the visibility is already right.
    if (orderTestersMenuItem.isVisible() != showOrderTesters) {
      orderTestersMenuItem.setVisible(showOrderTesters);
      changedMenu = true;
    }

    return changedMenu;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    boolean handled = false;

    // Deletes first; finishing the mode then reaches onDestroyActionMode, which unchecks and
    // rebuilds the rows.
    if (item.getItemId() == R.id.menu_delete) {
      listAdapter.deleteSelectedItems();
      mActionMode.finish();
      handled = true;
    }
    else if (item.getItemId() == R.id.menu_order_samples) {
      List<Colour> selectedColours = getSelectedColours();
      // The ability is worked out the same way as in onPrepareActionMode, so the action matches
      // the visible menu. The item is shown only when at least one colour is selected.
      OrderTestersActivity.TesterOrderingAbility orderingAbility = (selectedColours.size() == 1)
                                              ? OrderTestersActivity.getTesterOrderingAbility(getActivity(), selectedColours.get(0))
                                              : OrderTestersActivity.getTesterOrderingAbility(getActivity());
      switch (orderingAbility) {
        case LOCAL_ORDER_PREPARATION:
          // Local ordering puts every selected colour in the basket before the ordering screen
          // opens.
          addSelectedColoursToBasket();
          OrderTestersActivity.startOrderingTesters(getActivity(), getAnalytics());
          break;
        case COLOUR_SPECIFIC_WEBSITE:
          // The colour-specific website is opened for the first selected colour only.
          OrderTestersActivity.startOrderingTesters(getActivity(), getAnalytics(), selectedColours.get(0));
          break;
        default:
          break;
      }
      // The click counts as handled even when the ability allows no ordering.
      handled = true;
    }

    return handled;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    // Runs however the mode ends, including after delete and from onResume, so ending the mode
    // always clears the ticks.
    listAdapter.uncheckAllItems();
    mActionMode = null;
  }

  private List<Colour> getSelectedColours() {
    // Unticked rows, including title and header rows, are dropped before colours are collected
    // through Saveables.
    List<Saveable> selectedItems = getListAdapter().getModelObjects(SelectionMode.SELECTED_ONLY);
    return Saveables.getAllSavedColours(selectedItems, colourRepository);
  }


  /**
   * Adds the selected colours to the injected basket in list order.
   */
  private void addSelectedColoursToBasket() {
    List<Colour> selectedColours = getSelectedColours();
    for(Colour colour : selectedColours) {
      basket.addItem(colour);
    }
  }

  /**
   * Holds one row object per list position. Rows are rebuilt wholesale, so positions and item ids
   * are valid only until the next notifyDataSetChanged.
   */
  public class SavedItemsListAdapter extends BaseAdapter {

    private final Context ctx;
    private final ColourDataRepository colourRepository;
    private final ProductRepository productRepository;
    private final SavedItemsRepository savedItemsRepository;
    private final View.OnClickListener listener;

    /**
     * populateSavedItems replaces this list rather than editing it. Each row keeps its own checked
     * flag, so a rebuild drops every tick.
     */
    private List<SavedItemListItem> savedItemListItems;

    public SavedItemsListAdapter(final Context ctx,
                                 final ColourDataRepository colourRepository,
                                 final ProductRepository productRepository,
                                 final SavedItemsRepository savedItemsRepository,
                                 final View.OnClickListener listener) {
      this.ctx = ctx;
      this.colourRepository = colourRepository;
      this.productRepository = productRepository;
      this.savedItemsRepository = savedItemsRepository;
      this.listener = listener;
      // Rows exist from construction, so the list can be shown as soon as setListAdapter is
      // called.
      populateSavedItems();
    }

    /**
     * The header row is at position 0. Then come visualizations, colours, schemes, selections and
     * products, each group as a title row followed by its items in the repository's date order.
     * Example: two saved colours and one product give six rows: header, colours title, two
     * colours, products title, product.
     */
    private void populateSavedItems() {
      List<SavedItemListItem> items = Lists.newArrayList();

      items.add(new OrderTestersItem(listener));
      populateSavedVisualizations(items);
      populateSavedColours(items);
      populateSavedColourSchemes(items);
      populateSavedColourSelections(items);
      populateSavedProducts(items);
      // The list is assigned only once it is complete.
      savedItemListItems = items;
    }

    private void populateSavedVisualizations(List<SavedItemListItem> items) {
      List<SavedItemsRepository.Visualization> savedVisualizations = savedItemsRepository.getSavedItemsSortedByDate(SavedItemsRepository.Visualization.class);
      // An empty group adds no title row; the other populate methods follow the same rule.
      if(savedVisualizations.size() > 0) {
        items.add(new CategoryTitleItem(ctx.getResources().getString(R.string.title_saved_visualizations)));
        for (SavedItemsRepository.Visualization visualization : savedVisualizations) {
          items.add(new SavedVisualizationItem(visualization));
        }
      }
    }

    private void populateSavedColours(List<SavedItemListItem> items) {
      List<Colour> savedColours = savedItemsRepository.getSavedItemsSortedByDate(Colour.class);
      if(savedColours.size() > 0) {
        items.add(new CategoryTitleItem(ctx.getResources().getString(R.string.title_saved_colours)));
        for (Colour colour : savedColours) {
          items.add(new SavedColourItem(colour));
        }
      }
    }

    private void populateSavedColourSchemes(List<SavedItemListItem> items) {
      List<ColourScheme> savedColourSchemes = savedItemsRepository.getSavedItemsSortedByDate(ColourScheme.class);
      if(savedColourSchemes.size() > 0) {
        items.add(new CategoryTitleItem(ctx.getResources().getString(R.string.title_saved_colour_schemes)));
        for (ColourScheme colourScheme : savedColourSchemes) {
          items.add(new SavedColourSchemeItem(colourScheme));
        }
      }
    }

    private void populateSavedColourSelections(List<SavedItemListItem> items) {
      List<SavedItemsRepository.ColourSelection> savedSelections = savedItemsRepository.getSavedItemsSortedByDate(SavedItemsRepository.ColourSelection.class);
      if(savedSelections.size() > 0) {
        items.add(new CategoryTitleItem(ctx.getResources().getString(R.string.title_saved_colour_selections)));
        for (SavedItemsRepository.ColourSelection colourSelection : savedSelections) {
          items.add(new SavedColourSelectionItem(colourSelection));
        }
      }
    }

    private void populateSavedProducts(List<SavedItemListItem> items) {
      List<SavedItemsRepository.ProductWithColour> savedProducts = savedItemsRepository.getSavedItemsSortedByDate(SavedItemsRepository.ProductWithColour.class);
      if(savedProducts.size() > 0) {
        items.add(new CategoryTitleItem(ctx.getResources().getString(R.string.title_saved_products)));
        for (SavedItemsRepository.ProductWithColour product : savedProducts) {
          items.add(new SavedProductItem(product));
        }
      }
    }

    @Override
    public int getViewTypeCount() {
      // Returns seven, one type per ListItemType constant. ListView requires every getItemViewType
      // value to be below this count, and each ordinal is.
      return ListItemType.values().length;
    }

    /**
     * Each row kind reports its own type, so recycled views are shared only between rows with the
     * same layout.
     */
    @Override
    public int getItemViewType(int position) {
      return getItem(position).getItemViewType().ordinal();
    }

    @Override
    public int getCount() {
      return savedItemListItems.size();
    }

    @Override
    public SavedItemListItem getItem(int position) {
      return savedItemListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The position serves as the id. Ids are not stable because every rebuild creates new row
      // objects.
      return position;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
      // Returning false makes ListView consult isEnabled for each row, which disables the title
      // and header rows.
      return false;
    }

    @Override
    public boolean isEnabled(int position) {
      return getItem(position).isSelectable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      return getItem(position).getView(convertView, parent);
    }

    public Saveable getSavedItem(final int position) {
      // Returns null for the header and title rows.
      return getItem(position).getModelObject();
    }

    @Override
    public void notifyDataSetChanged() {
      // Rebuilding before the superclass notifies means every refresh, including those from
      // uncheckAllItems and deleteSelectedItems, reloads from the repository and loses ticks.
      populateSavedItems();
      super.notifyDataSetChanged();
    }

    public boolean areAnyItemsSelected() {
      // Scans every row. It runs after each checkbox toggle to decide whether the action mode
      // stays open.
      boolean selectedItemsExist = false;
      for(SavedItemListItem listItem : savedItemListItems) {
        if(listItem.isChecked()) {
          selectedItemsExist = true;
        }
      }
      return selectedItemsExist;
    }

    private void notifyChecksChanged() {
      displayActionModeMenu(areAnyItemsSelected());
    }

    public void uncheckAllItems() {
      // Clears each flag without touching views. The rebuild that follows rebinds the visible
      // rows, so their checkboxes show unticked.
      for(SavedItemListItem item: savedItemListItems) {
        item.setChecked(null, false);
      }
      notifyDataSetChanged();
    }

    public void deleteSelectedItems() {
      // Each ticked row is logged to analytics and removed from the repository; the rebuild
      // afterwards drops the removed items from the list.
      for(SavedItemListItem listItem : savedItemListItems) {
        if(listItem.isChecked()) {
          listItem.trackDeleteItemForAnalytics();
          savedItemsRepository.removeItem(listItem.getModelObject());
        }
      }
      notifyDataSetChanged();
    }

    public List<Saveable> getModelObjects(final SelectionMode selectionType) {
      // Example: with a ticked colour and an unticked product, SELECTED_ONLY returns just the
      // colour. ALL returns the header's and titles' nulls plus the colour and the product, in row
      // order.
      List<Saveable> selectedModelObjects = Lists.newArrayList();
      for(SavedItemListItem listItem : savedItemListItems) {
        if (selectionType == SelectionMode.ALL || listItem.isChecked()) {
          selectedModelObjects.add(listItem.getModelObject());
        }
      }
      return selectedModelObjects;
    }

    /**
     * Base of every row. A subclass supplies its layout, view type, model object and binding; this
     * class handles view reuse and the checked flag, and also serves as the click listener for the
     * checkbox.
     */
    private abstract class SavedItemListItem implements View.OnClickListener {

      private boolean checked = false;

      protected abstract int getLayoutId();
      public abstract Saveable getModelObject();
      public abstract ListItemType getItemViewType();
      public abstract boolean isSelectable();
      public abstract void trackDeleteItemForAnalytics();

      protected abstract void onBindView(final View view);

      public final View getView(final View convertView, final ViewGroup parent) {

        // Inflates only when ListView has no view to recycle. ListView recycles views only within
        // one view type, so convertView already has this row's layout.
        View rowView = convertView;
        if(rowView == null) {
          rowView = onCreateView(parent);
        }
        onBindView(rowView);

        return rowView;
      }

      protected View onCreateView(final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // attachToRoot is false because ListView adds the row itself. Passing parent still applies
        // the layout's parameters.
        return inflater.inflate(getLayoutId(), parent, false);
      }

      public boolean isChecked() {
        return checked;
      }

      public void setChecked(final ImageView checkbox, boolean isChecked) {
        // A null checkbox only updates the flag, as uncheckAllItems does. The on and off images
        // come from the theme's checkOnDrawable and checkOffDrawable attributes, falling back to
        // the dark drawables when the theme lacks them.
        if (null != checkbox) {
          int[] attrs = {R.attr.checkOffDrawable, R.attr.checkOnDrawable};
          TypedArray themeAttributes = ctx.getTheme().obtainStyledAttributes(attrs);
          int checkOffResource = themeAttributes.getResourceId(0, R.drawable.btn_check_off_dark);
          int checkOnResource = themeAttributes.getResourceId(1, R.drawable.btn_check_on_dark);
          // The TypedArray is recycled once both ids are read.
          themeAttributes.recycle();

          int resourceId = (isChecked) ? checkOnResource : checkOffResource;
          checkbox.setImageResource(resourceId);
        }
        checked = isChecked;
      }

      @Override
      public void onClick(View v) {
        // This listener is set only on checkbox ImageViews, so the cast holds. The tick flips,
        // then the action mode is started, refreshed or finished.
        setChecked((ImageView)v, !checked);
        notifyChecksChanged();
      }

      protected void setUpCheckBoxListener(View view) {
        // Runs on every bind, because a recycled view may still carry another row's listener and
        // tick; both are rebound to this row.
        ImageView checkbox = (ImageView) view.findViewById(R.id.checkbox);
        checkbox.setOnClickListener(this);
        setChecked(checkbox, checked);
      }
    }

    private class SavedColourItem extends SavedItemListItem {
      private final Colour colour;

      public SavedColourItem(final Colour colour) {
        this.colour = colour;
      }

      @Override
      protected int getLayoutId() {
        return R.layout.list_saved_colour_item;
      }

      @Override
      public ListItemType getItemViewType() {
        return ListItemType.SAVED_COLOUR;
      }

      @Override
      public boolean isSelectable() {
        return true;
      }

      @Override
      public void trackDeleteItemForAnalytics() {
        getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "RemoveColourFromSavedItems", Analytics.getLabelForColour(getModelObject()));
      }

      @Override
      public Colour getModelObject() {
        return colour;
      }

      @Override
      protected void onBindView(View view) {
        LinearLayout chipLayout = (LinearLayout) view.findViewById(R.id.chip);
        // A recycled view still holds the previous chip, so it is removed before the new one is
        // added.
        chipLayout.removeAllViews();
        PaintColourView chip = new PaintColourView(view.getContext(), null);
        chip.setSize(PaintColourView.ChipSize.LARGE);
        chip.setColour(dataLocalization, colour);
        chipLayout.addView(chip);
        setUpCheckBoxListener(view);
      }
    }

    private class SavedColourSchemeItem extends SavedItemListItem {
      private final ColourScheme scheme;

      public SavedColourSchemeItem(final ColourScheme scheme) {
        this.scheme = scheme;
      }

      @Override
      protected int getLayoutId() {
        return R.layout.list_saved_colour_scheme_item;
      }

      @Override
      public ListItemType getItemViewType() {
        return ListItemType.SAVED_SCHEME;
      }

      @Override
      public boolean isSelectable() {
        return true;
      }

      @Override
      public void trackDeleteItemForAnalytics() {
        // The label is built from the scheme's coordinating colours, looked up by id.
        getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "RemoveColourSchemeFromSavedItems", Analytics.getLabelForColours(colourRepository.getColoursWithIds(getModelObject().getCoordinatingColourIdsByRow() )));
      }

      @Override
      public ColourScheme getModelObject() {
        return scheme;
      }

      @Override
      protected void onBindView(View view) {
        ColourSchemeView colourSchemeView = (ColourSchemeView) view.findViewById(R.id.scheme);
        // Old chips from a recycled view are cleared before this scheme's chips are added.
        colourSchemeView.removeAllViews();
        // Zero width with weight 1 makes the chips share the row width equally.
        LinearLayout.LayoutParams chipLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        for (Integer colourId : scheme.getCoordinatingColourIdsByRow()) {
          PaintColourView chip = new PaintColourView(view.getContext(), null);
          chip.setSize(PaintColourView.ChipSize.MEDIUM);

          chip.setColour(dataLocalization, colourRepository.getColourWithId(colourId));
          colourSchemeView.addView(chip, chipLayoutParams);
        }

        setUpCheckBoxListener(view);
      }
    }

    /**
     * Reuses the scheme layout but reports its own view type, so scheme and selection rows never
     * recycle each other's views.
     */
    private class SavedColourSelectionItem extends SavedItemListItem {
      private final SavedItemsRepository.ColourSelection selection;

      public SavedColourSelectionItem(final SavedItemsRepository.ColourSelection selection) {
        this.selection = selection;
      }

      @Override
      protected int getLayoutId() {
        return R.layout.list_saved_colour_scheme_item;
      }

      @Override
      public ListItemType getItemViewType() {
        return ListItemType.SAVED_SELECTION;
      }

      @Override
      public boolean isSelectable() {
        return true;
      }

      @Override
      public void trackDeleteItemForAnalytics() {
        getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "RemoveColourSelectionFromSavedItems", Analytics.getLabelForColours(colourRepository.getColoursWithIds(getModelObject().colourSelection )));
      }

      @Override
      public SavedItemsRepository.ColourSelection getModelObject() {
        return selection;
      }

      @Override
      protected void onBindView(View view) {
        ColourSchemeView colourSchemeView = (ColourSchemeView) view.findViewById(R.id.scheme);
        colourSchemeView.removeAllViews();
        LinearLayout.LayoutParams chipLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        for (Integer colourId : selection.colourSelection) {
          PaintColourView chip = new PaintColourView(view.getContext(), null);
          chip.setSize(PaintColourView.ChipSize.MEDIUM);

          chip.setColour(dataLocalization, colourRepository.getColourWithId(colourId));
          colourSchemeView.addView(chip, chipLayoutParams);
        }

        setUpCheckBoxListener(view);
      }
    }

    private class SavedProductItem extends SavedItemListItem {
      private final SavedItemsRepository.ProductWithColour productWithColour;
      private final Product product;

      public SavedProductItem(final SavedItemsRepository.ProductWithColour productWithColour) {
        this.productWithColour = productWithColour;
        // The product is looked up when the row is built, which happens on every rebuild. Only the
        // name and pack-shot attributes are requested.
        this.product = productRepository.getProductByCode(productWithColour.productCode, EnumSet.of(Product.Attribute.PRODUCT_NAME, Product.Attribute.LARGE_PACKSHOT_URL, Product.Attribute.MEDIUM_PACKSHOT_URL, Product.Attribute.SMALL_PACKSHOT_URL));
      }

      @Override
      protected int getLayoutId() {
        return R.layout.list_saved_product_item;
      }

      @Override
      public ListItemType getItemViewType() {
        return ListItemType.SAVED_PRODUCT;
      }

      @Override
      public boolean isSelectable() {
        return true;
      }

      @Override
      public void trackDeleteItemForAnalytics() {
        getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "RemoveProductFromSavedItems", Analytics.getLabelForProduct(getModelObject()));
      }

      @Override
      public SavedItemsRepository.ProductWithColour getModelObject() {
        return productWithColour;
      }

      @Override
      protected void onBindView(View view) {
        TextView productNameTextView = (TextView)view.findViewById(R.id.productName);
        productNameTextView.setText(product.getAttributeValue(Product.Attribute.PRODUCT_NAME));

        View notAvailableView = view.findViewById(R.id.notAvailableMessage);
        // A product that is not live shows the not-available message, and that same state is
        // passed to ProductImageTransform.
        notAvailableView.setVisibility(product.isLive() ? View.GONE : View.VISIBLE);

        ImageView productImageView = (ImageView)view.findViewById(R.id.productImage);
        final String packshotUrl = product.getPackShotUrl(Product.PackShotPreference.PREFER_MEDIUM);
        // The transform is sized from the image view's layout parameters, and the placeholder
        // shows while the pack shot loads.
        Picasso.with(ctx).load(Uris.getUriFromUrl(packshotUrl))
                .placeholder(R.drawable.product_placeholder)
                .transform(new ProductImageTransform(
                        productImageView.getLayoutParams().width,
                        productImageView.getLayoutParams().height,
                        !product.isLive(), getResources())).into(productImageView);

        PaintColourView productColourView = (PaintColourView) view.findViewById(R.id.productColour);
        productColourView.setColour(dataLocalization, productWithColour.colour);
        // Colour.NONE hides the chip, although the chip is still given the colour first.
        productColourView.setVisibility(productWithColour.colour == Colour.NONE ? View.GONE : View.VISIBLE);

        TextView estimatedQuantityLabel = (TextView) view.findViewById(R.id.estimatedQuantity);

        // A null volume hides the estimate label instead of showing a quantity.
        if(productWithColour.volume != null) {
          // The factor and unit come from string resources. Example: a volume of 2.5 with a factor
          // of 2 gives 5.0 followed by the unit, with one decimal and the default locale's decimal
          // mark. A factor string that is not a number makes parseDouble throw
          // NumberFormatException.
          final double volumeQuantityFactor = Double.parseDouble(getString(R.string.paintCalculatorVolumeQuantityFactor));
          final double scaledQuantity = productWithColour.volume.doubleValue() * volumeQuantityFactor;
          final String paintQuantity = String.format(Locale.getDefault(), "%.1f%s", scaledQuantity, getString(R.string.paintCalculatorVolumeQuantityUnits));
          final String estimatedQuantity = getString(R.string.paint_calc_estimated_quantity, paintQuantity);

          estimatedQuantityLabel.setText(estimatedQuantity);
          estimatedQuantityLabel.setVisibility(View.VISIBLE);
        }
        else {
          estimatedQuantityLabel.setVisibility(View.GONE);
        }

        setUpCheckBoxListener(view);
      }
    }

    private class SavedVisualizationItem extends SavedItemListItem {
      private final SavedItemsRepository.Visualization visualization;

      public SavedVisualizationItem(final SavedItemsRepository.Visualization visualization) {
        this.visualization = visualization;
      }

      @Override
      protected int getLayoutId() {
        return R.layout.list_saved_visualization_item;
      }

      @Override
      public ListItemType getItemViewType() {
        return ListItemType.SAVED_VISUALIZATION;
      }

      @Override
      public boolean isSelectable() {
        return true;
      }

      @Override
      public void trackDeleteItemForAnalytics() {
        getAnalytics().trackEvent(Analytics.EventCategory.SAVED_ITEM, "RemoveVisualizationFromSavedItems", Analytics.getLabelForColours(colourRepository.getColoursWithIds(getModelObject().getColourIds())));
      }

      @Override
      public SavedItemsRepository.Visualization getModelObject() {
        return visualization;
      }

      @Override
      protected void onBindView(View view) {
        ImageView visualizationImage = (ImageView) view.findViewById(R.id.visualization_image);
        File visualizationFile = visualization.getThumbnailImageFile();
        // A transparent placeholder keeps a recycled row from showing the previous thumbnail while
        // this file loads.
        Drawable placeholder = new ColorDrawable(Color.TRANSPARENT);
        Picasso.with(ctx).load(visualizationFile).placeholder(placeholder).into(visualizationImage);

        LinearLayout.LayoutParams chipLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        ColourSchemeView colourSchemeView = (ColourSchemeView) view.findViewById(R.id.colour_scheme_view);
        colourSchemeView.removeAllViews();

        // Padding uses id -1. Example: one unique colour yields three chips, that colour and two
        // for id -1.
        List<Integer> colourIds = visualization.getUniqueColourIds();
        while (colourIds.size() < 3) { // Always display at least 3 chips
          colourIds.add(-1);
        }

        for (Integer colourId : colourIds) {
          PaintColourView chip = new PaintColourView(view.getContext(), null);
          chip.setSize(PaintColourView.ChipSize.MEDIUM);

          chip.setColour(dataLocalization, colourRepository.getColourWithId(colourId));
          colourSchemeView.addView(chip, chipLayoutParams);
        }

        setUpCheckBoxListener(view);
      }
    }

    /**
     * Header row at position 0. It is never selectable, has no checkbox listener and has no model
     * object.
     */
    private class OrderTestersItem extends SavedItemListItem {
      private View.OnClickListener listener;
      public OrderTestersItem(final View.OnClickListener listener) {
        this.listener = listener;
      }

      @Override
      protected int getLayoutId() {
        return R.layout.list_saved_items_header;
      }

      @Override
      public ListItemType getItemViewType() {
        return ListItemType.HEADER_VIEW;
      }

      @Override
      public boolean isSelectable() {
        return false;
      }

      @Override
      public void trackDeleteItemForAnalytics() {
      }

      @Override
      public Saveable getModelObject() {
        return null;
      }

      @Override
      protected void onBindView(View view) {
        Button orderTestersButton = (Button) view.findViewById(R.id.button_order_testers);
        // The button is shown only when tester ordering goes to the generic website; its clicks
        // reach the fragment's onClick.
        if(OrderTestersActivity.getTesterOrderingAbility(ctx) == OrderTestersActivity.TesterOrderingAbility.GENERIC_WEBSITE) {
          orderTestersButton.setOnClickListener(listener);
          orderTestersButton.setVisibility(View.VISIBLE);
        }
        else {
          orderTestersButton.setVisibility(View.GONE);
        }
      }
    }

    /**
     * Section title row; it is disabled and never ticked.
     */
    private class CategoryTitleItem extends SavedItemListItem {
      private final String title;

      public CategoryTitleItem(String title) {
        this.title = title;
      }

      @Override
      protected int getLayoutId() {
        return R.layout.list_section_header;
      }

      @Override
      public ListItemType getItemViewType() {
        return ListItemType.TITLE;
      }

      @Override
      public boolean isSelectable() {
        return false;
      }

      @Override
      public void trackDeleteItemForAnalytics() {
      }

      @Override
      public Saveable getModelObject() {
        return null;
      }

      @Override
      protected void onBindView(View view) {
        // The title text goes into the view with the platform id android.R.id.title inside
        // list_section_header.
        TextView titleView = (TextView)view.findViewById(android.R.id.title);
        titleView.setText(title);
      }
    }
  }
}
