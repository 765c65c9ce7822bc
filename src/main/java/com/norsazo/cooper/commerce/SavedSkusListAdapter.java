/*
 * Feeds a list of the SKUs saved in the local basket, showing for each its pack shot, title,
 * colour or colour group, pack size, unit and total price and quantity. Rows are read from the
 * basket repository on every call, so the list reflects the repository directly and redraws when a
 * basket-changed event arrives. The quantity buttons do not change the basket themselves; they
 * pass the requested quantity to the listener. Labels get rounded backgrounds built in code, grey
 * for plain labels and the paint colour itself for a chosen colour.
 */
package com.norsazo.cooper.commerce;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.ProductImageTransform;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.norsazo.product.ProductSku;
import com.google.common.collect.Sets;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Set;

class SavedSkusListAdapter extends BaseAdapter {

    private final Context context;
    private final LocalBasketRepository basketRepository;
    private final ProductRepository productRepo;
    private final ColourDataRepository colourDataRepo;
    private final DataLocalization dataLocalization;

    /**
     * Receives the quantity the user asked for, one more or one less than the current one;
     * applying it to the basket is up to the listener.
     */
    public interface SavedSkuListAdapterListener {
        void onChangeItemQuantity(SavedSkusListAdapter adapter, ProductSku productSku, int quantity);
    }

    private final SavedSkuListAdapterListener listener;

    public SavedSkusListAdapter(final Context context,
                                final LocalBasketRepository basketRepo,
                                final ProductRepository productRepo,
                                final ColourDataRepository colourDataRepo,
                                final DataLocalization dataLocalization,
                                final SavedSkuListAdapterListener listener) {
        this.context = context;
        this.basketRepository = basketRepo;
        this.productRepo = productRepo;
        this.colourDataRepo = colourDataRepo;
        this.dataLocalization = dataLocalization;
        this.listener = listener;
    }
    @Override
    public int getCount() {
        // Count and items are read from the repository on each call with no local copy, so they
        // change as soon as the basket does.
        return basketRepository.getSavedSkus().size();
    }

    @Override
    public ProductSku getItem(final int position) {
        return basketRepository.getSavedSkus().get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids are not stable when saved SKUs are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View skuView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag; only new rows are inflated.
        if (skuView == null) {
            skuView = createViewWithHolder(parent);
        }

        final ViewHolder holder = (ViewHolder) skuView.getTag();
        final ProductSku productSku = getItem(position);
        final Colour colour = colourDataRepo.getColourWithId(productSku.getColourId());

        // Only the three pack-shot URL attributes are requested, which is all the row needs from
        // the product.
        final Set<Product.Attribute> productAttributes = Sets.newHashSet(
                Product.Attribute.SMALL_PACKSHOT_URL,
                Product.Attribute.MEDIUM_PACKSHOT_URL,
                Product.Attribute.LARGE_PACKSHOT_URL);
        final Product product = productRepo.getProductByCode(productSku.getProductCode(), productAttributes);
        // The image is scaled by the transform to the pack-shot view's layout width and height,
        // with the placeholder shown until it loads.
        Picasso.with(context)
                .load(product.getPackShotUrl(Product.PackShotPreference.PREFER_MEDIUM))
                .placeholder(R.drawable.product_placeholder)
                .transform(new ProductImageTransform(
                        holder.packShotView.getLayoutParams().width,
                        holder.packShotView.getLayoutParams().height,
                            false,
                        context.getResources()))
                .into(holder.packShotView);

        holder.titleLabel.setText(productSku.getSkuTitle());

        // Colour.NONE is compared by reference, so only that shared instance counts as having no
        // colour.
        if (colour == Colour.NONE) {
            // With no colour, the colour group is shown on a grey label, or the label is hidden
            // when the group is empty.
            if (productSku.getColourGroup().length() > 0) {
                holder.colourLabel.setText(productSku.getColourGroup());
                holder.colourLabel.setBackgroundDrawable(getDefaultLabelBackground());
                holder.colourLabel.setTextColor(Color.WHITE);
                holder.colourLabel.setVisibility(View.VISIBLE);
            } else {
                holder.colourLabel.setVisibility(View.GONE);
            }
        } else {
            final int rgb[] = {colour.getRed(), colour.getGreen(), colour.getBlue()};
            holder.colourLabel.setText(dataLocalization.getLocalizedColourName(colour));
            holder.colourLabel.setBackgroundDrawable(getLabelBackground(rgb[0], rgb[1], rgb[2]));
            // The text colour is derived from the paint's RGB so the colour name stays readable on
            // its own background.
            holder.colourLabel.setTextColor(PaintColourView.complementaryTextColour(rgb));
            holder.colourLabel.setVisibility(View.VISIBLE);
        }

        if (productSku.getPackSize().length() > 0) {
            holder.sizeLabel.setBackgroundDrawable(getDefaultLabelBackground());
            holder.sizeLabel.setText(productSku.getPackSize());
            holder.sizeLabel.setTextColor(Color.WHITE);
            holder.sizeLabel.setVisibility(View.VISIBLE);
        } else {
            holder.sizeLabel.setVisibility(View.GONE);
        }

        final NumberFormat currencyFormatter = basketRepository.getCurrencyFormatter();
        holder.individualPriceLabel.setText(currencyFormatter.format(productSku.getPriceIncVat()));
        // The total is the VAT-inclusive unit price times the quantity, e.g. 12.50 × 3 = 37.50,
        // formatted by the basket's currency formatter.
        holder.totalPriceLabel.setText(currencyFormatter.format(
                productSku.getPriceIncVat().multiply(new BigDecimal(productSku.getQuantity()))));

        holder.quantityLabel.setText(String.valueOf(productSku.getQuantity()));

        // Quantity is capped at 100: at 99 the up button is still enabled and sends 100, after
        // which it is disabled.
        if (productSku.getQuantity() >= 100) {
            holder.quantityUpButton.setEnabled(false);
        } else {
            holder.quantityUpButton.setEnabled(true);
        }

        // Listeners are set on every bind because rows are recycled; each captures the SKU of the
        // current position, so a reused row never acts on its previous SKU.
        holder.quantityDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current quantity minus one, e.g. 1 becomes 0; no lower bound is
                // checked here.
                listener.onChangeItemQuantity(SavedSkusListAdapter.this, productSku, productSku.getQuantity() - 1);
            }
        });

        holder.quantityUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChangeItemQuantity(SavedSkusListAdapter.this, productSku, productSku.getQuantity() + 1);
            }
        });
        return skuView;
    }

    private Drawable getDefaultLabelBackground() {
        // The red channel of the dark grey resource is used for all three channels, giving a
        // neutral grey at that level.
        final int darkGreyColour =  context.getResources().getColor(R.color.ios_dark_grey_color);
        final int red = Color.red(darkGreyColour);
        return getLabelBackground(red, red, red);
    }

    private Drawable getLabelBackground(final int r, final int g, final int b) {
        final float radius = context.getResources().getDimension(com.norsazo.cooper.R.dimen.commerce_rounded_rect_radius);
        // Eight radii, an x and y pair for each of the four corners; with no inner rectangle the
        // shape is drawn filled.
        final float backgroundRadii[] = {radius, radius, radius, radius, radius, radius, radius, radius};

        final RoundRectShape roundedRect = new RoundRectShape(backgroundRadii, null, null);
        final ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(roundedRect);
        shapeDrawable.getPaint().setColor(Color.rgb(r, g, b));

        return shapeDrawable;
    }

    private View createViewWithHolder(final ViewGroup parent) {
        // Inflated against the parent for its layout params but not attached, as the list attaches
        // rows itself.
        final View skuView = LayoutInflater.from(context).inflate(R.layout.list_saved_sku_item, parent, false);

        final ViewHolder holder = new ViewHolder();
        skuView.setTag(holder);
        holder.packShotView = (ImageView) skuView.findViewById(R.id.pack_shot);
        holder.titleLabel = (TextView) skuView.findViewById(R.id.title);
        holder.colourLabel = (TextView) skuView.findViewById(R.id.colour_label);
        holder.sizeLabel = (TextView) skuView.findViewById(R.id.pack_size);
        holder.individualPriceLabel = (TextView) skuView.findViewById(R.id.individual_price);
        holder.totalPriceLabel = (TextView) skuView.findViewById(R.id.total_price);
        holder.quantityLabel = (TextView) skuView.findViewById(R.id.quantity);
        holder.quantityUpButton = (ImageButton) skuView.findViewById(R.id.increase_quantity_button);
        holder.quantityDownButton = (ImageButton) skuView.findViewById(R.id.decrease_quantity_button);
        return skuView;
    }

    public LocalBasketRepository getBasketRepository() {
        return basketRepository;
    }

    /**
     * Redraws every row, because items and count are read fresh from the basket repository; it
     * only fires while the adapter is registered on a bus.
     */
    @Subscribe
    public void onBasketContentsChanged(final LocalBasketRepository.CommerceBasketChangedContentsEvent event) {
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so binding a recycled row needs no findViewById calls.
     */
    private static class ViewHolder {
        ImageView packShotView;
        TextView titleLabel;
        TextView colourLabel;
        TextView sizeLabel;
        TextView individualPriceLabel;
        TextView totalPriceLabel;
        TextView quantityLabel;
        ImageButton quantityUpButton;
        ImageButton quantityDownButton;
    }
}
