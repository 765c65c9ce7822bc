/*
 * Builds one scrapbook list row for a product, optionally paired with a colour. getView inflates
 * the layout and caches child views in a ViewHolder only for a new view. On every call it then
 * rebinds the title, pack-shot image, colour swatch and both buttons from this item's
 * ScrapbookItem. The save button's look comes from SavedItemsRepository: getSaveable builds a key
 * from the product code plus the colour, and updateSavedIcon asks the repository whether that key
 * is saved, both on bind and after each save click.
 */
package com.norsazo.cooper.scrapbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.Uris;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.views.CooperActionButton;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.product.Product;
import com.norsazo.saveditems.Saveable;
import com.squareup.picasso.Picasso;

public class ScrapbookListItemProduct extends ScrapbookListItem {

    private final DataLocalization dataLocalization;
    /**
     * The product and colour this row shows. The listeners installed in getView capture it, so
     * clicks always refer to the item that last bound the view.
     */
    private final ScrapbookDataController.ScrapbookItem scrapbookItem;
    private final SavedItemsRepository savedItemsRepository;

    ScrapbookListItemProduct(Context context,
                             DataLocalization dataLocalization,
                             ScrapbookDataController.ScrapbookItem scrapbookItem,
                             SavedItemsRepository savedItemsRepository,
                             ScrapbookListItemListener listItemListener) {
        super(context, listItemListener);
        this.dataLocalization = dataLocalization;
        this.scrapbookItem = scrapbookItem;
        this.savedItemsRepository = savedItemsRepository;
    }

    public ScrapbookDataController.ScrapbookItem getScrapbookItem() {
        return scrapbookItem;
    }

    // ListItem methods

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            convertView = inflater.inflate(R.layout.list_scrapbook_product_item,
                    parent, false);

            // Cache views
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.product_title);
            viewHolder.packshotImage = (ImageView) convertView.findViewById(R.id.pack_shot);
            viewHolder.paintColourView = (PaintColourView) convertView.findViewById(R.id.paint_colour_view);

            viewHolder.visualizeButton = (CooperActionButton) convertView.findViewById(R.id.visualize_button);
            viewHolder.saveButton = (CooperActionButton) convertView.findViewById(R.id.save_button);
            convertView.setTag(viewHolder);
        }

        // Reached for both fresh and recycled views. The tag set at inflation is the only place
        // the holder is kept, so everything below must be rebound on each call.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.titleView.setText(scrapbookItem.product
                .getAttributeValue(Product.Attribute.PRODUCT_NAME));

        // Load product image
        String packShotUrl = scrapbookItem.product
                .getPackShotUrl(Product.PackShotPreference.PREFER_SMALL);
        // The small pack shot is requested. Picasso shows the placeholder until the image loads
        // and drops any earlier request aimed at the same recycled ImageView.
        Picasso.with(getContext())
                .load(Uris.getUriFromUrl(packShotUrl))
                .placeholder(R.drawable.product_placeholder)
                .into(viewHolder.packshotImage);

        // A product without a colour hides both the swatch and the Visualize button. Because views
        // are recycled, the else branch must set both back to VISIBLE.
        if (scrapbookItem.colour == Colour.NONE) {
            viewHolder.paintColourView.setVisibility(View.GONE);
            viewHolder.visualizeButton.setVisibility(View.GONE);
        } else {
            // Generate a colour swatch for the item
            viewHolder.paintColourView.setVisibility(View.VISIBLE);
            viewHolder.visualizeButton.setVisibility(View.VISIBLE);
            viewHolder.paintColourView.setColour(dataLocalization, scrapbookItem.colour);
        }

        // Listeners are set on every bind, not only at inflation, so a recycled row never calls
        // back with a previous item's colour or product.
        viewHolder.visualizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onVisualize(scrapbookItem.colour);
            }
        });

        viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onSaveItem(getSaveable(), viewHolder.packshotImage);
                // The icon is re-read from the repository straight after the listener call, so it
                // shows whatever saved state the repository holds at that moment.
                updateSavedIcon(viewHolder.saveButton);
            }
        });

        updateSavedIcon(viewHolder.saveButton);

        return convertView;
    }

    /**
     * A new key object is built on each call from the product code and this item's colour, which
     * may be Colour.NONE.
     */
    private Saveable getSaveable() {
        SavedItemsRepository.ProductWithColour saveable = new SavedItemsRepository.ProductWithColour(scrapbookItem.product.getProductCode());
        saveable.colour = scrapbookItem.colour;
        return saveable;
    }

    private void updateSavedIcon(CooperActionButton saveButton) {
        if (savedItemsRepository.isItemSaved(getSaveable())) {
            saveButton.setIconDrawable(getContext().getResources().getDrawable(R.drawable.ic_saveable_saveditems_saved));
            saveButton.setTitle(getContext().getString(R.string.action_button_title_saved_product));
        } else {
            saveButton.setIconDrawable(getContext().getResources().getDrawable(R.drawable.ic_saveable_saveditems_normal));
            saveButton.setTitle(getContext().getString(R.string.action_button_title_save_product));
        }
    }

    private static class ViewHolder {

        public TextView titleView;
        public ImageView packshotImage;
        public PaintColourView paintColourView;

        public CooperActionButton visualizeButton;
        public CooperActionButton saveButton;

    }

}
