/*
 * Builds the row of action buttons at the top of the colour chooser list. getView inflates or
 * reuses the row and colours the browse, pick, Capsure and search buttons from one
 * ButtonColourIterator, in that order. It wires each button's click to its listener callback. The
 * browse button is hidden unless there is exactly one palette, and the Capsure button is hidden
 * when the device-name string is empty. On large screens every button gets a fixed width;
 * elsewhere search is dropped once more than two buttons would remain visible.
 */
package com.norsazo.cooper.colour.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.ButtonColourIterator;
import com.norsazo.cooper.views.CooperActionButton;
import com.google.common.collect.Lists;

public class ChooseColourSectionActions extends ChooseColourSection {
	
	/**
	 * Left true only when the constructor receives exactly one palette; getView reads it to hide
	 * the browse button.
	 */
	boolean shouldShowBrowseButton = true;
	
	public ChooseColourSectionActions(Context ctx, int numberOfPalettes, ChooseColourSectionListener listener) {
		super(ctx, listener);
		// Zero palettes or several both hide browsing, e.g. 3 palettes sets the flag to false.
		if (numberOfPalettes != 1) {
			shouldShowBrowseButton = false;
		}
	}

	@Override
	View getView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_choose_colour_actions, parent, false);
		}
		// Starts at the row's direct child count and drops by one for each button hidden below;
		// with four children, one palette and an empty device name it ends at 3.
		int visibleButtons = ((ViewGroup) convertView).getChildCount();
	
		String capsureDeviceName = getContext().getString(R.string.capsureDeviceName);
		// An empty device-name resource hides the Capsure button and also turns off the tablet
		// width shrink further down.
		boolean capsureShown = capsureDeviceName.length() > 0;

		// Colours come out in call order, so the order of the nextColourWithFallback calls below
		// decides each button's colour; the browse button takes one even when it is then hidden.
		ButtonColourIterator buttonColourIterator = new ButtonColourIterator(getContext().getResources());
		
		CooperActionButton browseButton = (CooperActionButton) convertView.findViewById(R.id.browse_range_button);
		browseButton.setBackgroundColor(buttonColourIterator.nextColourWithFallback(R.color.action_button_browse_colours_bg));
		browseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListener().onBrowsePalette();
			}
		});
		if (!shouldShowBrowseButton) {
			browseButton.setVisibility(View.GONE);
			visibleButtons--;
		}

		CooperActionButton pickButton = (CooperActionButton) convertView.findViewById(R.id.pick_colour_button);
		pickButton.setBackgroundColor(buttonColourIterator.nextColourWithFallback(R.color.action_button_pick_bg));
		pickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListener().onPickColour();
			}
		});

		CooperActionButton capsureButton = (CooperActionButton) convertView.findViewById(R.id.connect_capsure_button);
		capsureButton.setBackgroundColor(buttonColourIterator.nextColourWithFallback(R.color.action_button_capsure_bg));
		capsureButton.setTitle(getContext().getString(R.string.action_button_title_connect_capsure, capsureDeviceName));
		capsureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListener().onConnectCapsure();
			}
		});
		if (!capsureShown) {
			capsureButton.setVisibility(View.GONE);
			visibleButtons--;
		}

		CooperActionButton searchButton = (CooperActionButton) convertView.findViewById(R.id.search_colour_button);
		searchButton.setBackgroundColor(buttonColourIterator.nextColourWithFallback(R.color.action_button_search_bg));
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListener().onSearch();
			}
		});

		// Large screens keep every button at a fixed width; other screens keep the layout's own
		// sizing and may lose search instead.
		if (getContext().getResources().getBoolean(R.bool.large_screen)) {
			int buttonWidths = getContext().getResources().getDimensionPixelSize(R.dimen.choose_colour_actions_button_width);
			// Shrink the buttons when the extra capsure button is shown on smaller tablets
			if (capsureShown && !getContext().getResources().getBoolean(R.bool.ten_inch_screen)) {
				// The int compound assignment truncates, e.g. 201 px becomes 160 px.
				buttonWidths *= 0.8;
			}
			// Width is set even on buttons that are GONE; weight 0 stops the LinearLayout
			// stretching buttons past the fixed width.
			for (CooperActionButton button : Lists.newArrayList(browseButton, pickButton, capsureButton, searchButton)) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
				params.width = buttonWidths;
				params.weight = 0;
				button.setLayoutParams(params);
			}
		} else {
			// The count still includes search itself, so e.g. all four of four children visible
			// gives 4 and search is hidden, leaving three.
			if (visibleButtons > 2) {
				// If this is a non-tablet screen and more than two buttons are visible
				// then just hide search!
				searchButton.setVisibility(View.GONE);
			}
		}

		return convertView;
	}


}
