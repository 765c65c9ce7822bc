/*
 * Backs a sticky-header project list whose first row is an add-project button and whose other rows
 * show a title, a last-modified date, a checkbox and one of eight background images. The
 * constructor, setProjects and add all pass lists through sort, which sorts in place and puts a
 * new button entry at index 0. The adapter and the items field share that one list, so edits
 * through either are seen by both. Taps on a row's content open a project or add one, and taps on
 * its checkbox toggle selection. Selection changes go to the ProjectListener, and deleteSelected
 * removes selected entries only after the user confirms in a dialog.
 */
package com.norsazo.cooper.project;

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
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * ArrayAdapter that manages a ListView backed by an ArrayList of
 * ProjectModels. The first entry of the list is a special "add new project"
 * button item.
 */
public class ChooseProjectAdapter extends ArrayAdapter<Project> implements StickyListHeadersAdapter,
		View.OnClickListener {

	/**
	 * Told of selection-mode changes, row opens, add-project taps and selection images; it is
	 * called from the constructor on, so it must be non-null.
	 */
	private ProjectListener<Project> projectListener = null;

	private LayoutInflater inflater;

	/**
	 * Position of the last content or image tap, read back from that view's tag; boxed so it can
	 * stay unset before the first tap.
	 */
	private volatile Integer lastPosition;

	/**
	 * Kept so setProjects and add re-sort with the same order the constructor used.
	 */
	private Comparator<? super Project> comparator;

	/**
	 * The same list object that sort handed to the ArrayAdapter constructor, so removing or
	 * replacing entries here changes what the adapter shows; after each sort, index 0 holds the
	 * button entry.
	 */
	private final List<Project> items;

	private OnItemDeleteListener<Project> deleteListener;

	private Analytics analytics;

	/**
	 * Constructor that takes a context, a list with which to fill the
	 * ArrayList, a listener, a comparator used for sorting and an analytics
	 * tracker.
	 */
	public ChooseProjectAdapter(Context ctx, List<Project> sections,
								ProjectListener<Project> parent, Comparator<? super Project> projectModelComparer,
								Analytics newAnalytics) {

		// sort mutates the caller's list: it is sorted and gains the button entry at index 0
		// before the adapter receives it.
		super(ctx, 0, sort(ctx, sections, projectModelComparer));

		inflater = LayoutInflater.from(ctx);
		setComparator(projectModelComparer);
		projectListener = parent;
		items = sections;

		// Reports the starting selection state, e.g. false when no entry arrives already selected;
		// analytics is still null at this point.
		projectListener.onCheckedChanged(null, hasSelected());

		analytics = newAnalytics;
	}

	/**
	 * <p>
	 * (DOMAIN SAFE METHOD) Set the list of project labels used to fill the
	 * listview and notify the observer of the data change.
	 * </p>
	 */
	public void setProjects(List<Project> collection) {

		// clear empties the shared backing list, so items is empty before the new entries are
		// added.
		clear();
		// sort adds a new button entry to the incoming collection, so the one removed by clear is
		// replaced rather than duplicated.
		items.addAll(sort(getContext(), collection, comparator));
		notifyDataSetChanged();
	}

	/**
	 * Determine if at least one project is selected
	 *
	 * @return true if one or more projects are selected; false otherwise
	 */
	public boolean hasSelected() {

		return getSelectedCount() > 0;
	}

	/**
	 * Determine if more than one project is selected
	 *
	 * @return true if multiple items are selected; false otherwise
	 */
	public boolean hasMultipleSelected() {

		return getSelectedCount() > 1;
	}

	/**
	 * Return the number of the selected items.
	 *
	 * @return the number of selected items
	 */
	private int getSelectedCount() {

		int count = 0;

		// Counts every entry, the button entry included.
		for (Project item : getItems()) {
			if (item.isSelected()) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Sort the ProjectModels according to the sorting method used, insert the
	 * "add new project" item at the top and return them as a List.
	 *
	 * @return the sorted list
	 */
	private static List<Project> sort(Context ctx, List<Project> items,
									  Comparator<? super Project> projectModelComparer) {

		// Sort the entries in the array.
		Collections.sort(items, projectModelComparer);

		// Add header.
		SpecialButtonProjectItem addHeader = new SpecialButtonProjectItem();
		// Inserting at index 0 after sorting keeps the button out of the comparator's ordering;
		// callers must first remove any earlier button entry or two will appear.
		addHeader.setTitle(ctx.getString(R.string.add_new_project_button));
		items.add(0, addHeader);

		return items;
	}

	/**
	 * Determines what type of view to get and updates that view with details
	 * from the ProjectModel at this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (getCount() != 0) {

			final Project item = getItem(position);

			View.OnClickListener contentClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Every view given this listener carries its row position as a tag from
					// ViewHolder.setTag; it is read at tap time because a recycled view keeps the
					// listener built for its first row, whose captured item may belong to another
					// row.
					if (v.getTag() instanceof Integer) {
						lastPosition = (Integer) v.getTag();
					}

					Project clickedItem = getItem(lastPosition);

					if (clickedItem instanceof SpecialButtonProjectItem) {
						projectListener.addNewItem();
					} else {

						// While any entry is selected, taps on a project row's content do nothing;
						// only the checkbox changes state.
						if (!hasSelected()) {
							projectListener.onItemClick(clickedItem, getImage(lastPosition, getCount()));
						}

					}

				}

			};

			// Listeners are attached only when a row view is first made; later binds only refresh
			// text, tag and images.
			if (convertView == null) {

				holder = new ViewHolder(getContext(), parent);
				holder.setContentClickListener(contentClick);
				holder.setSelectedClickListener(this);

				convertView = holder.getViewGroup();
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.setTitle(item.getTitle());
			// Refreshed on each bind because a recycled view may now show a different position.
			holder.setTag(position);

			// always enabled here
			holder.setEnabled(true);

			Resources res = getContext().getResources();
			// Reset on each bind so a recycled view does not keep the dark gray given to the
			// button row.
			holder.master.setBackgroundResource(R.drawable.square_border_list_item);

			if (item instanceof SpecialButtonProjectItem) {

				holder.setDateTextVisibility(false);
				holder.setCheckboxVisibility(View.INVISIBLE);

				// In selection mode the button row is grayed and its content disabled, so adding a
				// project is blocked until every entry is unchecked.
				if (hasSelected()) {

					holder.setMasterBackgroundColor(res.getColor(R.color.darkGray));

					// Disable the image button.
					holder.setEnabled(false);
					holder.setImageBackgroundResource(R.drawable.ic_plus_large_disabled);
				} else {
					holder.setImageBackgroundResource(R.drawable.ic_plus_large_enabled);
				}

				// Returning here skips the date, checkbox and background steps that apply only to
				// project rows.
				return convertView;
			} else {
				holder.setDateTextVisibility(true);
			}

			/* Project date */
			SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
			String choosenDate = format.format(item.getLastModifiedDate());

			String lastModified = getContext().getString(R.string.project_list_last_modified,
					choosenDate);
			holder.setDateText(lastModified);

			/* Item selection */
			setChecked(holder.selected, item.isSelected());

			/* Project image */
			holder.setCheckboxVisibility(View.VISIBLE);
			holder.requestLayout();

			int count = getCount();
			int image = getImage(position, count);

			holder.setImageBackgroundResource(image);
		}


		return convertView;
	}

	@Override
	public void add(Project object) {

		// ArrayAdapter.add appends to the shared list; e.g. [button, A, C] plus B becomes [button,
		// A, C, B], then [A, C, B] after the removal, then [button, A, B, C] after sort.
		super.add(object);

		// Remove the header item, since it will be added again by the sort.
		items.remove(0);

		sort(getContext(), items, comparator);

		notifyDataSetChanged();
	}

	/**
	 * Finds the index of the first entry with the given id and maps it to a background; returns -1
	 * when no entry matches.
	 */
	public int getImage(long itemId) {

		int i = 0;
		int image = -1;

		for (Project item : items) {

			if (item.getId() == itemId) {
				image = getImage(i, getCount());
				break;
			}

			i++;
		}

		return image;
	}

	public int getImage(int position, int count) {

		int image = 0;

		// Picks one of eight backgrounds by distance from the end of the list, counting the button
		// entry: count 10 at position 1 gives 9 % 8 = 1, so bg_1. A position above count gives a
		// negative remainder and reaches the default, e.g. count 5 and position 7 give -2.
		switch ((count - position) % 8) {
			case 0:
				image = R.drawable.project_item_bg_0_bg;
				break;
			case 1:
				image = R.drawable.project_item_bg_1_bg;
				break;
			case 2:
				image = R.drawable.project_item_bg_2_bg;
				break;
			case 3:
				image = R.drawable.project_item_bg_3_bg;
				break;
			case 4:
				image = R.drawable.project_item_bg_4_bg;
				break;
			case 5:
				image = R.drawable.project_item_bg_5_bg;
				break;
			case 6:
				image = R.drawable.project_item_bg_6_bg;
				break;
			case 7:
				image = R.drawable.project_item_bg_7_bg;
				break;
			default:
				throw new RuntimeException("Image position is out of bounds.");
		}

		return image;
	}

	public void setChecked(ImageView checkbox, boolean checked) {

		if (checkbox != null) {

			// Index 0 is read as the off drawable and index 1 as the on drawable, with the dark
			// drawables as fallback when the theme lacks an attribute.
			int[] attrs = new int[]{R.attr.checkOffDrawable, R.attr.checkOnDrawable};

			final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(
					attrs
			);

			final int checkOffResource = typedArray.getResourceId(0,
					R.drawable.btn_check_off_dark);
			final int checkOnResource = typedArray.getResourceId(1, R.drawable.btn_check_on_dark);

			// The TypedArray must be recycled once read; the resource ids already taken from it
			// stay valid.
			typedArray.recycle();

			int res = (!checked ? checkOffResource : checkOnResource);
			checkbox.setImageResource(res);
		}
	}

	/**
	 * Marker type for the add-project row; getView, the content listener and getSelectedProject
	 * tell it apart by instanceof.
	 */
	public static class SpecialButtonProjectItem extends Project {
	}

	class ViewHolder {

		private LinearLayout master;

		private TextView title;

		private TextView date;

		private ImageView image;

		private ImageView selected;

		private LinearLayout content;

		public ViewHolder(Context context, ViewGroup parent) {

			// Inflated against parent for its layout params without attaching; the holder is
			// stored as the view's tag so getView can recover it from a recycled view.
			master = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.fragment_project_list_item, parent, false);
			title = (TextView) master.findViewById(android.R.id.text1);
			date = (TextView) master.findViewById(android.R.id.text2);
			selected = (ImageView) master.findViewById(R.id.checkbox);
			content = (LinearLayout) master.findViewById(R.id.content_holder);
			image = (ImageView) master.findViewById(R.id.fragment_logo);

			master.setTag(this);
		}

		public void setDateTextVisibility(boolean visible) {
			date.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		public ViewGroup getViewGroup() {
			return master;
		}

		public void setImageBackgroundResource(int imageId) {
			image.setBackgroundResource(imageId);
		}

		public void setCheckboxVisibility(int visible) {
			selected.setVisibility(visible);
		}

		public void setDateText(String text) {
			date.setText(text);
		}

		public void setMasterBackgroundDrawable(Drawable drawable) {
			master.setBackgroundDrawable(drawable);
		}

		public void setMasterBackgroundColor(int color) {
			master.setBackgroundColor(color);
		}

		public void setTitle(String titleText) {
			title.setText(titleText);
		}

		public void setContentClickListener(View.OnClickListener clickListener) {
			image.setOnClickListener(clickListener);
			content.setOnClickListener(clickListener);

		}

		public void setSelectedClickListener(View.OnClickListener clickListener) {
			selected.setOnClickListener(clickListener);
		}

		/**
		 * The same position goes on checkbox, content and image, since onClick and the content
		 * listener each read it from whichever view was tapped.
		 */
		public void setTag(Object tag) {

			selected.setTag(tag);
			content.setTag(tag);
			image.setTag(tag);

		}

		public void setEnabled(boolean enabled) {
			content.setEnabled(enabled);
		}

		public void requestLayout() {
			master.requestLayout();
		}

	}

	class HeaderViewHolder {

		TextView text;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		HeaderViewHolder holder;

		if (convertView == null) {

			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.list_section_header, parent, false);
			holder.text = (TextView) convertView.findViewById(android.R.id.title);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Every section header is hidden, so the sticky header never shows.
		convertView.setVisibility(View.INVISIBLE);

		return convertView;
	}

	/**
	 * @see com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter#getHeaderId(int)
	 */
	@Override
	public long getHeaderId(int position) {

		// One id for all positions puts every row in a single section.
		return 0;
	}

	private void setComparator(Comparator<? super Project> newComparator) {

		this.comparator = newComparator;
	}

	@Override
	public void onClick(View v) {

		int position = (Integer) v.getTag();
		Project item = getItem(position);
		// New state of the tapped entry; hasSelected below is read before the change is applied.
		boolean isSelected = !item.isSelected();

		boolean hasSelected = hasSelected();

		item.setSelected(isSelected);

		// Fires on a first selection (false before, true after) and on any deselection while
		// something was selected: deselecting one of two reports true, deselecting the last
		// reports false, and selecting a second entry sends nothing.
		if (isSelected != hasSelected) {
			projectListener.onCheckedChanged(null, hasSelected());
		}

		// Passes the tapped row's background while anything remains selected, even when that row
		// was just unchecked; null once nothing is selected.
		projectListener.changeItemSelection(
				hasSelected() ? getImage(position, getCount()) : null
		);

		notifyDataSetChanged();
	}

	public void deleteSelected() {

		ArrayList<Project> toRemove = new ArrayList<Project>();

		// Selected entries are only collected here; nothing leaves the list until the user
		// confirms in the dialog.
		for (int j = 0; j < items.size(); j++) {

			Project item = items.get(j);
			if (item.isSelected()) {
				toRemove.add(item);
			}
		}

		confirmDeletion(toRemove);
	}

	private void deleteProjects(ArrayList<Project> toRemove) {

		// Removes from the shared backing list and redraws before the delete listener and
		// ProjectListener hear of the change.
		items.removeAll(toRemove);

		notifyDataSetChanged();

		if (deleteListener != null) {
			deleteListener.deleteItem(toRemove);
		}

		projectListener.changeItemSelection(null);
	}

	/**
	 * Show a confirmation dialog, and delete the entries accordingly
	 */
	private void confirmDeletion(final ArrayList<Project> toRemove) {

		final Context context = getContext();

		final Resources res = context.getResources();

		AlertDialog.Builder alertDialogBuilder = AlertDialogs.newCustomTitleBuilder(
				context,
				context.getString(R.string.project_calc_confirm_delete_title),
				android.R.drawable.ic_dialog_alert
		);

		// The message uses the plural form for toRemove.size(), so one project and several
		// projects read differently.
		alertDialogBuilder
				.setMessage(context.getString(
						R.string.project_calc_confirm_delete_message,
						res.getQuantityString(R.plurals.project, toRemove.size())
				))
				.setPositiveButton(
						R.string.project_calc_confirm_delete_yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {

								// Analytics events are sent only when the dialog's context is a
								// BaseActivity.
								if (context instanceof BaseActivity) {

									analytics.trackEvent(
											Analytics.EventCategory.BUTTON,
											"DeleteProjectsConfirmed",
											null
									);
								}

								deleteProjects(toRemove);
								dialog.dismiss();
							}
						}
				)
				.setNegativeButton(
						R.string.project_calc_confirm_delete_no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								if (context instanceof BaseActivity) {

									analytics.trackEvent(
											Analytics.EventCategory.BUTTON,
											"DeleteProjectsCancelled",
											null
									);
								}

								dialog.cancel();
							}
						}
				);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	/**
	 * Get the list of projects.
	 *
	 * @return the list of projects
	 */
	public List<Project> getItems() {
		return items;
	}

	/*
	 * Uncheck all items.
	 */
	public void uncheckAllItems() {

		// Clears selection on every entry, the button entry included, then tells the listener
		// there is no selection image.
		Iterator<Project> iterator = items.iterator();

		while (iterator.hasNext()) {
			Project project = iterator.next();
			project.setSelected(false);
		}

		projectListener.changeItemSelection(null);
		notifyDataSetChanged();
	}

	/**
	 * @see android.widget.ArrayAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	/**
	 * Set an {@link OnItemDeleteListener} to be notified when an project is deleted
	 */
	public void setOnDeleteListener(OnItemDeleteListener<Project> onDeleteListener) {

		this.deleteListener = onDeleteListener;
	}

	public void updateItem(Project updatedProject) {

		long id = updatedProject.getId();

		// Replaces only the first entry with a matching id and keeps its position, so the list is
		// not re-sorted; with no match nothing changes, but the view is still refreshed.
		for (int i = 0; i < items.size(); i++) {

			Project item = items.get(i);

			if (item.getId() == id) {
				items.set(i, updatedProject);
				break;
			}
		}

		notifyDataSetChanged();
	}

	public Project getSelectedProject() {

		for (Project project : items) {

			// Skips the button entry and returns the first selected project in list order, or null
			// when none is selected.
			if (project.isSelected() && !(project instanceof SpecialButtonProjectItem)) {
				return project;
			}
		}

		return null;
	}

}
