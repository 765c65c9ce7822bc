/*
 * Flattens the categories held by ProductBaseAdapter into one list in which each category is a
 * header row followed by its product rows. getCount, getItemViewType, isEnabled and getView all
 * rely on getItem's mapping from a flat position to a header title or a Product. Header rows are
 * Strings and cannot be clicked; product rows can.
 */
package com.norsazo.cooper.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;

import java.util.List;

/**
 * Provides a list view of products organized by category.
 */
public class ProductListAdapter extends ProductBaseAdapter {

    public ProductListAdapter(Context ctx, ProductRepository productRepo, Colour paintColour) {
        // The colour constructor passes null as the fourth base argument.
        super(ctx, productRepo, paintColour, null);
    }

    public ProductListAdapter(Context ctx, ProductRepository productRepo, List<String> productCodes) {
        super(ctx, productRepo, productCodes);
    }

    @Override
    public int getCount() {
        // This is the total number of products and section headers
        int count = 0;
        for (Category category : categories) {
            // +1 for section header
            count += category.getItemCount() + 1;
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        return (item instanceof Product) ? 0 : 1;
    }

    @Override
    @SuppressWarnings("SuspiciousMethodCalls")
    public Object getItem(int position) {
        // Find the index of the category and indexInCategory which
        // correspond to the global position
        int indexInCategories = 0;
        int indexInCategory = position;
        for (Category c : categories) {
            if (indexInCategory < c.getItemCount() + 1) {
                break;
            }

            indexInCategory -= (c.getItemCount() + 1);
            indexInCategories++;
        }

        // indexInCategory 0 is the section header, the rest are products
        Category c = categories.get(indexInCategories);
        return (indexInCategory == 0) ? c.getTitle() : c.getProduct(indexInCategory - 1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) instanceof Product;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof Product) {
            Product product = (Product) item;
            // A new ProductListItem is built per call, with convertView handed over for reuse.
            ProductListItem row = new ProductListItem(ctx, product);
            return row.getView(convertView, parent);
        }
        return getHeaderView((String) item, convertView, parent);
    }

    private View getHeaderView(String header, View convertView, ViewGroup parent) {
        // A recycled view here is always a header, because the view type keeps products and
        // headers apart.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_section_header, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(android.R.id.title);
        title.setText(header);

        return convertView;
    }
}
