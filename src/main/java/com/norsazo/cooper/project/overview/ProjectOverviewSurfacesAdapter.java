/*
 * Backs a list of surfaces with one extra "add new surface" row pinned at index 0, while every
 * other row carries a checkbox for multi-selection. The constructor, setSurfaces and add all go
 * through the static sort, which orders the list with the supplied comparator and only then
 * inserts the header row. Taps on a row's title or image go to the parent listener as item clicks
 * or add requests. Checkbox taps toggle selection and report the change. Deleting the selected
 * rows goes through a confirmation dialog before the shared list is trimmed and the delete
 * listener is told.
 */
package com.norsazo.cooper.project.overview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.project.OnItemDeleteListener;
import com.norsazo.cooper.project.ProjectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectOverviewSurfacesAdapter extends ArrayAdapter<Surface> implements View.OnClickListener {

    /**
     * The superclass receives this same list object, because sort returns its argument. Any change
     * made here therefore changes what the adapter shows, which is why each mutator ends with
     * notifyDataSetChanged.
     */
    private final List<Surface> items;
    private Analytics analytics;

    /**
     * clear() empties the shared list. The incoming collection is then sorted and given a header
     * row in place before being appended, so the caller's list is modified too and gains the
     * header.
     */
    public void setSurfaces(List<Surface> collection) {
        clear();
        items.addAll(sort(getContext(), collection, comparator));
        notifyDataSetChanged();
    }

    /**
     * Marker type for the header row; the rest of the adapter tells it apart from real surfaces by
     * an instanceof check, not by any field.
     */
    public static class SpecialButtonSurfaceItem extends Surface {
    }

    private ProjectListener<Surface> parentListener = null;
    private OnItemDeleteListener<Surface> onDeleteListener;
    private Comparator<? super Surface> comparator;

    /**
     * Sorting runs before super, so the header is already at index 0 when the adapter first sees
     * the list. The listener is told the initial selection state at once, which needs
     * parentListener assigned first. Analytics is set afterwards and is only read later, by the
     * delete dialog's buttons.
     */
    public ProjectOverviewSurfacesAdapter(Context ctx, List<Surface> sections, ProjectListener<Surface> parent, Comparator<? super Surface> surfaceModelComparer, Analytics newAnalytics) {
        super(ctx, 0, sort(ctx, sections, surfaceModelComparer));
        setComparator(surfaceModelComparer);
        this.parentListener = parent;
        this.items = sections;
        parentListener.onCheckedChanged(null, hasSelected());
        this.analytics = newAnalytics;
    }

    public boolean hasSelected() {
        return getSelectCount(getItems()) > 0;
    }

    public boolean hasMultipleSelected() {
        return getSelectCount(getItems()) > 1;
    }

    /**
     * Linear scan over every row, header included. For three rows with two ticked this returns 2,
     * so both hasSelected and hasMultipleSelected are true.
     */
    private int getSelectCount(List<Surface> sections) {
        int count = 0;
        for (Surface item : sections) {
            if (item.isSelected()) ++count;
        }
        return count;
    }

    /* Sorts the list in place and inserts the "add new surface" button item at the top. */
    private static List<Surface> sort(Context ctx, List<Surface> items, Comparator<? super Surface> surfaceModelComparer) {
        // Sorting before inserting keeps the header out of the comparator's reach. Calling this on
        // a list that already holds a header adds a second one, which is why add() removes index 0
        // beforehand.
        Collections.sort(items, surfaceModelComparer);
        final SpecialButtonSurfaceItem addHeader = new SpecialButtonSurfaceItem();
        addHeader.setName(ctx.getString(R.string.add_new_surface));
        items.add(0, addHeader);
        return items;
    }

    class HeaderViewHolder {
        TextView text;
    }

    /**
     * Inflates one row and caches its child views. It is stored as the row's tag so a recycled row
     * can reuse it without further lookups.
     */
    class ViewHolder {
        private ViewGroup master;
        private TextView title;
        private ImageView selected;
        private ImageView image;

        public ViewHolder(Context context, ViewGroup parent) {
            master = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_surface_list_item, parent, false);

            title = (TextView) master.findViewById(android.R.id.text1);
            selected = (ImageView) master.findViewById(R.id.checkbox);
            image = (ImageView) master.findViewById(R.id.fragment_logo);

            master.setTag(this);
        }

        public void requestLayout() {
            master.requestLayout();
        }

        public void setImageBackgroundResource(int resid) {
            image.setBackgroundResource(resid);
        }

        public void setMasterBackgroundColor(int color) {
            master.setBackgroundColor(color);
        }

        public void setEnabled(boolean enabled) {
            title.setEnabled(enabled);
        }

        public void setCheckboxVisibility(int visibility) {
            selected.setVisibility(visibility);
        }

        public void setImageVisibility(int visibility) {
            image.setVisibility(visibility);
        }

        public void setTitle(String text) {
            title.setText(text);
        }

        /**
         * Puts the row position on each clickable child. The click handlers read it back to find
         * the tapped item, so it must be reset on every bind because rows are recycled.
         */
        public void setTag(Object tag) {
            selected.setTag(tag);
            title.setTag(tag);
            image.setTag(tag);
        }

        public void setMasterBackgroundDrawable(Drawable background) {
            master.setBackgroundDrawable(background);
        }

        public ViewGroup getViewGroup() {
            return master;
        }

        /**
         * Title and image share one handler that opens or adds an item. The checkbox gets a
         * separate handler that toggles selection.
         */
        public void setContentClick(View.OnClickListener clickListener) {
            title.setOnClickListener(clickListener);
            image.setOnClickListener(clickListener);
        }

        public void setSelectedClickListener(View.OnClickListener clickListener) {
            selected.setOnClickListener(clickListener);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no rows there is nothing to bind, so the recycled view is returned unchanged.
        if (getCount() == 0) return convertView;

        final Surface item = getItem(position);
        ViewHolder holder;
        // A new listener is built on every bind but is attached only when a row is first inflated.
        // It finds its item from the clicked view's tag, not from the captured position, so it
        // stays correct after recycling.
        final View.OnClickListener contentClick = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Integer i = null;
                if (v.getTag() instanceof Integer){
                    i = (Integer) v.getTag();
                }

                final Surface item = getItem(i);
                // Real rows go to the parent with -1 as the second argument. The header only
                // requests a new item when nothing is ticked, matching its disabled look in that
                // state.
                if (!(item instanceof SpecialButtonSurfaceItem))
                    parentListener.onItemClick(item, -1);
                else {
                    if (!hasSelected()) {
                        parentListener.addNewItem();
                    }
                }
            }
        };

        if (convertView == null) {
            holder = new ViewHolder(getContext(), parent);
            convertView = holder.getViewGroup();
            holder.setContentClick(contentClick);
            holder.setSelectedClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Done for both new and recycled rows so the tags always match the current position.
        holder.setTag(position);

        holder.setTitle(item.getName());
        holder.setEnabled(true);

        final Resources res = getContext().getResources();
        // Reset first, because a recycled row may last have shown the header with its solid
        // background colour.
        holder.master.setBackgroundResource(R.drawable.square_border_list_item_very_translucent);
        if (item instanceof SpecialButtonSurfaceItem) {
            holder.setImageVisibility(View.VISIBLE);
            holder.setCheckboxVisibility(View.INVISIBLE);

            // While any checkbox is ticked, the add row is greyed and its title disabled; the
            // click handler above enforces the same rule.
            if (hasSelected()) {
                holder.setMasterBackgroundColor(res.getColor(R.color.darkGray));
                holder.setEnabled(false);
                holder.setImageBackgroundResource(R.drawable.ic_plus_large_disabled);
            } else {
                holder.setImageBackgroundResource(R.drawable.ic_plus_large_enabled);
                holder.setMasterBackgroundColor(res.getColor(R.color.projects_faded_gray_accent));
            }
        } else {
            setChecked(holder.selected, item.isSelected());
            holder.setCheckboxVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so real rows give up the image's space entirely.
            holder.setImageVisibility(View.GONE);
        }
        holder.requestLayout();
        return convertView;
    }

    @Override
    public void add(Surface object) {
        // super.add appends to the shared list, placing the new item after the header. Removing
        // index 0 then drops the old header so that sort can reorder the real items and put a
        // fresh header on top.
        super.add(object);
        items.remove(0);
        sort(getContext(), items, comparator);
        notifyDataSetChanged();
    }

    /**
     * Reads both drawables from the current theme and falls back to the dark variants when an
     * attribute is missing. The TypedArray is recycled right after reading, as Android requires. A
     * null checkbox is ignored.
     */
    public void setChecked(ImageView checkbox, boolean checked) {
        if (checkbox != null) {
            int[] attrs = {R.attr.checkOffDrawable, R.attr.checkOnDrawable};
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs);
            final int checkOffResource = a.getResourceId(0, R.drawable.btn_check_off_dark);
            final int checkOnResource = a.getResourceId(1, R.drawable.btn_check_on_dark);
            a.recycle();

            checkbox.setImageResource(checked ? checkOnResource : checkOffResource);
        }
    }

    private void setComparator(Comparator<? super Surface> newComparator) {
        this.comparator = newComparator;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        Surface model = getItem(position);
        final boolean checked = !model.isSelected();

        // Sampled before setSelected, so it holds the selection state from before the toggle.
        final boolean hasSelected = hasSelected();
        model.setSelected(checked);
        // With nothing ticked, checking a row compares true against false, so the listener hears
        // true. Unchecking the only ticked row compares false against true, so it hears false.
        // changeItemSelection is sent on every toggle regardless.
        if (checked != hasSelected) {
            parentListener.onCheckedChanged(null, hasSelected());
        }
        parentListener.changeItemSelection(null);
        notifyDataSetChanged();
    }

    /**
     * Only collects the ticked rows; removal waits for the confirmation dialog, so nothing is
     * removed if the user declines.
     */
    public void deleteSelected() {
        final ArrayList<Surface> toRemove = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            final Surface item = items.get(i);
            if (item.isSelected()) toRemove.add(item);
        }

        confirmDeletion(toRemove);
    }

    /**
     * Removes by equality from the shared list, then passes the same removed list to the optional
     * delete listener and notifies the parent through changeItemSelection(null).
     */
    private void deleteSurfaces(ArrayList<Surface> toRemove) {
        items.removeAll(toRemove);
        notifyDataSetChanged();

        if (onDeleteListener != null) onDeleteListener.deleteItem(toRemove);
        parentListener.changeItemSelection(null);
    }

    private void confirmDeletion(final ArrayList<Surface> toRemove) {
        final Context context = getContext();
        Resources res = context.getResources();
        AlertDialog.Builder alertDialogBuilder = AlertDialogs.newCustomTitleBuilder(context, context.getString(R.string.surface_calc_confirm_delete_title), android.R.drawable.ic_dialog_alert);
        // The plural noun in the message is chosen by the number of rows to delete. Both buttons
        // log the same event name, and only when the context is a BaseActivity.
        alertDialogBuilder // set dialog message
                .setMessage(context.getString(R.string.surface_calc_confirm_delete_message, res.getQuantityString(R.plurals.surface, toRemove.size())))
                .setPositiveButton(R.string.surface_calc_confirm_delete_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (context instanceof BaseActivity) {
                            analytics.trackEvent(Analytics.EventCategory.BUTTON, "DeleteSurfaceConfirmDialog", null);
                        }
                        deleteSurfaces(toRemove);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.surface_calc_confirm_delete_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (context instanceof BaseActivity) {
                            analytics.trackEvent(Analytics.EventCategory.BUTTON, "DeleteSurfaceConfirmDialog", null);
                        }
                        dialog.cancel();
                    }
                });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Returns the live list, header row included.
     */
    public List<Surface> getItems() {
        return items;
    }

    /**
     * Unticks every row, then notifies the parent before redrawing.
     */
    public void uncheckAllItems() {
        for (Surface model : items) {
            model.setSelected(false);
        }

        parentListener.changeItemSelection(null);

        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnItemDeleteListener<Surface> onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Replaces every row whose id matches, not just the first, then redraws. The list is not
     * re-sorted, so an updated surface keeps its position.
     */
    public void updateItem(Surface item) {
        final long id = item.getId();
        for (int i = 0; i < items.size(); ++i) {
            final Surface next = items.get(i);
            if (next.getId() == id) {
                items.set(i, item);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the first ticked real surface in list order, skipping the header. With several
     * ticked only the first is returned, and null when none is ticked.
     */
    public Surface getSelectedSurface() {
        for (Surface next : items) {
            if (next.isSelected() && !(next instanceof SpecialButtonSurfaceItem))
                return next;
        }

        return null;
    }
}
