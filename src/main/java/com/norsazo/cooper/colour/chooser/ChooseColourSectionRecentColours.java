/*
 * Renders the recent-colours row: a fixed title above one swatch per colour, in the order
 * getRecentColoursSortedByDate returns. The repository is queried again on every getView call.
 * Tapping a swatch saves that colour as recent again before its id goes to the listener.
 */
package com.norsazo.cooper.colour.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.views.PaintColourView;

public class ChooseColourSectionRecentColours extends ChooseColourSection {

    final SavedItemsRepository savedItemsRepo;
    final DataLocalization dataLocalization;

    public ChooseColourSectionRecentColours(Context ctx, ChooseColourSectionListener listener, SavedItemsRepository savedItemsRepo, DataLocalization dataLocalization) {
        super(ctx, listener);
        this.savedItemsRepo = savedItemsRepo;
        this.dataLocalization = dataLocalization;
    }

    @Override
    View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_choose_colour_item, parent, false);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.header_title);
        LinearLayout coloursLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout);

        titleView.setText(R.string.title_choose_recent_colours);
        // Clears swatches from a reused convertView so they are not duplicated.
        coloursLayout.removeAllViews();

        for (final Colour colour : savedItemsRepo.getRecentColoursSortedByDate()) {
            // Passing coloursLayout with attach false gives the swatch layout params for that
            // parent; addView below does the actual attaching.
            View recentColour = LayoutInflater.from(getContext()).inflate(R.layout.choose_colour_recent_colour, coloursLayout, false);
            recentColour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped colour is re-recorded as recent before its id is reported.
                    savedItemsRepo.saveRecentColour(colour);
                    getListener().onColourPickedWithId(colour.getId());
                }
            });

            PaintColourView paintColourView = (PaintColourView) recentColour.findViewById(R.id.paint_colour_view);
            paintColourView.setColour(dataLocalization, colour);

            coloursLayout.addView(recentColour);
        }

        return convertView;
    }
}
