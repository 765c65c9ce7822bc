/*
 * Supplies the product range spinner with raw range feed names while displaying their localized
 * labels. Factory holds the configured ranges and a DataLocalization, and builds one adapter per
 * Context. getItem and both view methods show the localized text from the keyvalue_productRanges
 * array. getRangeFeedName and ArrayAdapter's inherited position lookup work on the raw names.
 */
package com.norsazo.cooper.stockist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;

public final class ProductRangeSpinnerAdapter extends ArrayAdapter<String> {

    private final DataLocalization dataLocalization;

    public static final class Factory {
        private final DataLocalization dataLocalization;
        private final String[] productRanges;

        public Factory(DataLocalization dataLocalization, String[] productRanges) {
            this.dataLocalization = dataLocalization;
            this.productRanges = productRanges;
        }
        public ProductRangeSpinnerAdapter create(Context context) {
            // Returns null rather than an empty adapter when no ranges are configured, so callers
            // must check for null.
            return (productRanges != null && productRanges.length > 0) ? new ProductRangeSpinnerAdapter(context, dataLocalization, productRanges) : null;
        }
    }

    private ProductRangeSpinnerAdapter(final Context context, final DataLocalization dataLocalization, final String[] productRanges) {
        super(context, R.layout.spinner_text_item, productRanges);
        this.dataLocalization = dataLocalization;
    }

    @Override
    public String getItem(int position) {
        // The underlying list holds feed names. Because of this override, anything that calls
        // getItem, including the view methods below, sees the localized label.
        final String key = super.getItem(position);
        return dataLocalization.localizedValue(key, R.array.keyvalue_productRanges);
    }

    public String getRangeFeedName(int position) {
        // Bypasses the localizing getItem override to return the raw feed name stored at this
        // position.
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_text_item, parent, false);
        }
        // The cast assumes that the root of spinner_text_item is a TextView.
        TextView textView = (TextView)convertView;
        String item = getItem(position);
        textView.setText(item);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_text_item, parent, false);
            // Padding is applied only when a drop-down row is newly inflated; recycled rows
            // already carry it.
            int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.product_range_drop_down_padding);
            convertView.setPadding(padding,padding,padding,padding);
        }

        TextView textView = (TextView)convertView;
        String item = getItem(position);
        textView.setText(item);

        return convertView;
    }
}
