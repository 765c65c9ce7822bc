/*
 * Renders one saved colour as a scrapbook row with a colour swatch, a visualize button and a save
 * toggle. getView reuses the row view it is given through a ViewHolder stored as its tag. It
 * rebinds the swatch and both click handlers to this item's colour. It then sets the save button's
 * icon and title from whether the repository currently holds the colour as saved.
 */
package com.norsazo.cooper.scrapbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.views.CooperActionButton;
import com.norsazo.cooper.views.PaintColourView;

public class ScrapbookListItemColour extends ScrapbookListItem {
    private final DataLocalization dataLocalization;
    private final Colour colour;
    private final SavedItemsRepository savedItemsRepository;

    ScrapbookListItemColour(Context context, DataLocalization dataLocalization, Colour colour, SavedItemsRepository savedItemsRepository, ScrapbookListItemListener listItemListener) {
        super(context, listItemListener);

        this.dataLocalization = dataLocalization;
        this.colour = colour;
        this.savedItemsRepository = savedItemsRepository;
    }

    public Colour getColour() {
        return colour;
    }

    /**
     * Colour rows can be clicked; the owning screen opens their detail view.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled view must come from this layout and carry a ViewHolder tag, because the cast
        // below expects one.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_scrapbook_colour_item, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.paintColourView = (PaintColourView)convertView.findViewById(R.id.paint_colour_view);
            viewHolder.visualizeButton = (CooperActionButton)convertView.findViewById(R.id.visualize_button);
            viewHolder.saveButton = (CooperActionButton)convertView.findViewById(R.id.save_button);
            convertView.setTag(viewHolder);
        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.paintColourView.setColour(dataLocalization, colour);

        // Click handlers are set on every bind because a recycled row may have shown another
        // colour, and old handlers would act on that colour.
        viewHolder.visualizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onVisualize(colour);
            }
        });

        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swatch is passed as the view to animate, and the icon is refreshed right
                // after the listener returns.
                getListener().onSaveItem(colour, viewHolder.paintColourView);
                updateSavedIcon(viewHolder.saveButton);
            }
        });
        // Sets the icon for the current state whenever the row is drawn, not only after a tap.
        updateSavedIcon(viewHolder.saveButton);

        return convertView;
    }

    /**
     * Saved state is read from the repository on each call, so the button picks up saves made
     * elsewhere at the next redraw.
     */
    private void updateSavedIcon(CooperActionButton saveButton) {
        if (savedItemsRepository.isItemSaved(colour)) {
            saveButton.setIconDrawable(getContext().getResources().getDrawable(R.drawable.ic_saveable_saveditems_saved));
            saveButton.setTitle(getContext().getString(R.string.action_button_title_saved_colour));
        } else {
            saveButton.setIconDrawable(getContext().getResources().getDrawable(R.drawable.ic_saveable_saveditems_normal));
            saveButton.setTitle(getContext().getString(R.string.action_button_title_save_colour));
        }
    }

    /**
     * Caches each row's child views so rebinding a recycled row skips repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        public PaintColourView paintColourView;
        public CooperActionButton visualizeButton;
        public CooperActionButton saveButton;
    }
}
