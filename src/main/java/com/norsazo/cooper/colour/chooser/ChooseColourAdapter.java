/*
 * Feeds the chooser's list with ChooseColourSection objects, each of which builds its own row
 * view. The adapter only maps each section's class to a view type, so the ListView recycles rows
 * among sections of the same kind.
 */
package com.norsazo.cooper.colour.chooser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ChooseColourAdapter extends ArrayAdapter<ChooseColourSection> {
  
  public ChooseColourAdapter(Context ctx, List<ChooseColourSection> items) {
    // Resource id 0 is never inflated, because getView is overridden.
    super(ctx, 0, items);
  }
  
  private enum ChooseColourSectionType {
    ACTIONS,
    RECENT,
    COLLECTION,
    OTHER
  }
  
  @Override
  public int getItemViewType(final int position) {
    ChooseColourSection item = getItem(position);
    ChooseColourSectionType type = ChooseColourSectionType.OTHER;
    // Any other section class falls into OTHER, so all such rows share one recycling pool.
    if (item instanceof ChooseColourSectionActions)
      type = ChooseColourSectionType.ACTIONS;
    else if (item instanceof ChooseColourSectionRecentColours)
      type = ChooseColourSectionType.RECENT;
    else if (item instanceof ChooseColourSectionCollection)
      type = ChooseColourSectionType.COLLECTION;

    return type.ordinal();
  }
  
  @Override
  public int getViewTypeCount() {
    return ChooseColourSectionType.values().length;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    ChooseColourSection section = getItem(position);
    return section.getView(convertView, parent);
  }
  
  @Override
  public boolean isEnabled(final int position) {
    // Every row reports itself disabled, so the list never treats a row as a selectable item.
    return false;
  }
}
