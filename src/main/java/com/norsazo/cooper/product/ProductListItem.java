/*
 * Renders one product as a row for the filter-products composite adapter. getView reuses a
 * recycled row or inflates list_product_item, sets the title to the product's name attribute, and
 * has Picasso load the packshot into the icon, preferring the small image. The product and context
 * are fixed at construction, and getProduct hands the product back to callers.
 */
package com.norsazo.cooper.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.ProductImageTransform;
import com.norsazo.cooper.infrastructure.Uris;
import com.norsazo.product.Product;
import com.squareup.picasso.Picasso;

class ProductListItem implements FilterProductsCompositeAdapter.FilterProductsRow {

    private final Context ctx;
    private final Product product;

    public ProductListItem(Context ctx, Product product) {
        this.ctx = ctx;
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Inflating against parent with attachToRoot false gives
        // the row the parent's layout params, and the container adds the returned view itself.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            rowView = inflater.inflate(R.layout.list_product_item, parent, false);
        }

        String productName = product.getAttributeValue(Product.Attribute.PRODUCT_NAME);
        ((TextView) rowView.findViewById(android.R.id.title)).setText(productName);

        ImageView iconView = (ImageView) rowView.findViewById(android.R.id.icon);
        String packshotUrl = product.getPackShotUrl(Product.PackShotPreference.PREFER_SMALL);
        // Rows are reused, so loading into iconView replaces any request still pending on that
        // view for an earlier product. The transform is built from the icon's layout-param width
        // and height as declared in list_product_item.
        Picasso.with(ctx)
               .load(Uris.getUriFromUrl(packshotUrl))
               .transform(new ProductImageTransform(iconView.getLayoutParams().width,
                                                    iconView.getLayoutParams().height,
                                                    false,
                                                    ctx.getResources()))
               .placeholder(R.drawable.product_placeholder)
               .into(iconView);

        return rowView;
    }
}
