/*
 * Shows products in a grid grouped under sticky category headers, working over the categories
 * list, the category-to-codes map and the product repository it inherits. Either
 * displayAllProducts or displayFilteredProducts rebuilds the categories list and then notifies the
 * grid. The grid then counts items across all categories, maps each flat position back to a
 * category and product, and asks for one header per category.
 */
package com.norsazo.cooper.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.ProductImageTransform;
import com.norsazo.cooper.infrastructure.Uris;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.List;

public class ProductGridAdapter extends ProductBaseAdapter implements StickyGridHeadersBaseAdapter {

    public ProductGridAdapter(Context ctx, ProductRepository productRepo, String categoryName) {
        super(ctx, productRepo, Colour.NONE, categoryName);
    }

    /**
     * Rebuilds categories from only the products whose codes appear in productCodes, keeping the
     * category order of the code map's key set; each category is sorted by the configured rule and
     * dropped when no codes match, so headers never sit over empty sections.
     */
    public void displayFilteredProducts(List<String> productCodes) {

        categories.clear();

        for (String categoryName : productCodesByCategory.keySet()) {
            List<Product> products = Lists.newArrayList();

            // Find products for this category
            for (String productCode : productCodesByCategory.get(categoryName))
                if (productCodes.contains(productCode))
                    products.add(productRepo.getProductByCode(productCode, getRequiredAttributes()));

            // Sort the list of products based on configuration
            products = sortProductsByConfiguration(products);

            // Add the category (and products) to the complete set if there are any
            if (products.size() > 0)
                categories.add(new Category(categoryName, products));
        }

        // Comes after the rebuild so the grid recounts items and headers from the new categories.
        notifyDataSetChanged();
    }

    public void displayAllProducts() {
        categories.clear();
        populateAllCategories();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Category category : categories)
            count += category.getItemCount();
        return count;
    }

    /**
     * Subtracts each category's count until the position falls inside one: with counts 3 and 5,
     * position 4 skips the first (4 >= 3, leaving 1) and returns product 1 of the second category.
     */
    @Override
    public Product getItem(int position) {
        // Walk through the categories until the position falls within one of them
        int categoryIndex = 0;
        int productPosition = position;
        while (productPosition >= categories.get(categoryIndex).getItemCount()) {
            productPosition -= categories.get(categoryIndex).getItemCount();
            categoryIndex += 1;
        }
        return categories.get(categoryIndex).getProduct(productPosition);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // We don't support disabled items at all
        return true;
    }

    /**
     * The title and packshot are set on every call because a recycled grid cell still holds the
     * previous product.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Product product = getItem(position);

        if (convertView == null)
            convertView = LayoutInflater.from(ctx).inflate(R.layout.grid_product_item, parent, false);

        // Set the text value
        String name = product.getAttributeValue(Product.Attribute.PRODUCT_NAME);
        ((TextView) convertView.findViewById(android.R.id.title)).setText(name);

        // Download the packshot into the ImageView
        ImageView imageView = (ImageView) convertView.findViewById(android.R.id.icon);
        String packShotUrl = product.getPackShotUrl(Product.PackShotPreference.PREFER_MEDIUM);
        // The transform is sized from the image view's layout params, and the placeholder shows
        // while the medium packshot downloads.
        Picasso.with(ctx)
                .load(Uris.getUriFromUrl(packShotUrl))
                .transform(new ProductImageTransform(imageView.getLayoutParams().width,
                        imageView.getLayoutParams().height, false, ctx.getResources()))
                .placeholder(R.drawable.product_placeholder)
                .into(imageView);

        return convertView;
    }

    @Override
    public int getNumHeaders() {
        return categories.size();
    }

    /**
     * Must agree with getCount: the per-header counts summed equal the total item count, and the
     * grid uses them to decide where each header goes.
     */
    @Override
    public int getCountForHeader(int category) {
        return categories.get(category).getItemCount();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        Category category = categories.get(position);

        if (convertView == null)
            convertView = LayoutInflater.from(ctx).inflate(R.layout.grid_section_header, parent, false);
        // set header text as the category title
        ((TextView) convertView.findViewById(android.R.id.title)).setText(category.getTitle());

        return convertView;
    }
}
