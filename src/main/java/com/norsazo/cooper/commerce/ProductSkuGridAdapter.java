/*
 * Shows product SKUs in a grid with sticky headers, one section per colour group. updateDataModel
 * sorts the SKUs by pack size, groups them by colour group and stores a Section for each group in
 * the shared sections list, ordered by group name. The header callbacks and the flat-position
 * callbacks (getCount, getItem, getView) both read that list, so the grid's flat positions run
 * through each section in turn. getView fills a recycled row through its ViewHolder and sends
 * button clicks to the callback handler. Because the adapter keeps the caller's list reference,
 * the caller must call notifyDataSetChanged after changing that list so the sections are rebuilt.
 */
package com.norsazo.cooper.commerce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.views.PaintColourView;
import com.norsazo.product.ProductSku;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.text.NumberFormat;
import java.util.List;

public class ProductSkuGridAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

    private final Context context;
    /**
     * The source list, held as given; sections are derived from it and change only when
     * updateDataModel runs.
     */
    private final List<ProductSku> productSkus;
    private final DataLocalization dataLocalization;
    private final NumberFormat currencyFormatter;
    private final ColourDataRepository colourDataRepo;
    /**
     * A section's index in this list is its header index, and the sections taken in order define
     * the flat item positions.
     */
    private final List<Section> sections = Lists.newArrayList();
    private ProductSkuListItemCallbackHandler callbackHandler;

    /**
     * Compared with each SKU's id in getView; if it is null, equals returns false, so no row shows
     * the offer icon.
     */
    private String specialOfferSkuItemId;

    public ProductSkuGridAdapter(Context context,
                                 List<ProductSku> productSkus, String specialOfferSkuItemId, DataLocalization dataLocalization,
                                 NumberFormat currencyFormatter, ColourDataRepository colourDataRepo,
                                 ProductSkuListItemCallbackHandler callbackHandler) {
        this.context = context;
        this.productSkus = productSkus;
        this.dataLocalization = dataLocalization;
        this.currencyFormatter = currencyFormatter;
        this.colourDataRepo = colourDataRepo;
        this.callbackHandler = callbackHandler;
        this.specialOfferSkuItemId = specialOfferSkuItemId;

        // Sections must exist before the grid asks for counts, so they are built here rather than
        // on first use.
        updateDataModel();
    }

    private void updateDataModel() {
        // The index keeps the order in which SKUs are met, so pack-size order holds inside each
        // section.
        List<ProductSku> sortedSkus = ProductSku.PACK_SIZE_ORDER.sortedCopy(productSkus);
        ListMultimap<String, ProductSku> skusByColourGroup = FluentIterable
                .from(sortedSkus)
                .index(new Function<ProductSku, String>() {
                    @Override
                    public String apply(final ProductSku productSku) {
                        return productSku.getColourGroup();
                    }
                });

        this.sections.clear();
        // Groups are sorted by String natural order, which is case-sensitive: "Red", "Blue" and
        // "Whites" become Blue, Red, Whites.
        for (String colourGroup : Ordering.natural().sortedCopy(skusByColourGroup.keySet())) {
            sections.add(new Section(colourGroup, skusByColourGroup.get(colourGroup)));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The sections are rebuilt before the base class notifies observers, so views that query
        // counts see the new grouping.
        updateDataModel();
        super.notifyDataSetChanged();
    }

    @Override
    public int getNumHeaders() {
        return sections.size();
    }

    @Override
    public int getCountForHeader(int header) {
        return sections.get(header).getItemCount();
    }

    @Override
    public View getHeaderView(int position, final View convertView, ViewGroup parent) {
        final Section section = sections.get(position);

        // A recycled header keeps its layout, and only the title is rebound.
        View headerView = convertView;
        if (headerView == null) {
            headerView = LayoutInflater.from(this.context).inflate(R.layout.grid_section_header, parent, false);
        }
        ((TextView) headerView.findViewById(android.R.id.title)).setText(section.getTitle());
        return headerView;
    }

    @Override
    public int getCount() {
        // The total is the sum of the section sizes, which matches the number of SKUs that were
        // grouped.
        int result = 0;
        for (Section section : sections) {
            result += section.getItemCount();
        }
        return result;
    }

    @Override
    public ProductSku getItem(int position) {
        // Walk the sections, turning the flat position into a position within its section
        int sectionIndex = 0;
        // The position must be below getCount(). For example, with section sizes 3, 2 and 4,
        // position 4 passes section 0 and becomes 1, so the result is the second item of section
        // 1.
        while (position >= sections.get(sectionIndex).getItemCount()) {
            position -= sections.get(sectionIndex).getItemCount();
            sectionIndex++;
        }
        return sections.get(sectionIndex).getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the flat position, so it is not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewWithHolder(parent);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // A final copy, so the click listener can hand the row view to onAddToBasket.
        final View viewToAnimate = convertView;
        final ProductSku productSku = getItem(position);
        // Colour.NONE means this SKU has no chosen colour yet; the tint branch below relies on
        // that.
        Colour colour = colourDataRepo.getColourWithId(productSku.getColourId());

        holder.txtSkuTitle.setText(productSku.getSkuTitle());

        // Each optional field sets its visibility in both branches, because a recycled row keeps
        // the state of the SKU it last showed.
        if (productSku.hasPackSize()) {
            holder.txtPackSize.setText(productSku.getPackSize());
            holder.txtPackSize.setVisibility(View.VISIBLE);
        } else {
            holder.txtPackSize.setVisibility(View.GONE);
        }

        if (productSku.hasExVatPrice()) {
            // The formatted currency amount is put into the localized ex-VAT format string.
            holder.txtPriceExVat.setText(String.format(context.getString(R.string.commerceExVatFormat),
                    currencyFormatter.format(productSku.getPriceExcVat())));
            holder.txtPriceExVat.setVisibility(View.VISIBLE);
        } else {
            holder.txtPriceExVat.setVisibility(View.GONE);
        }

        if (productSku.hasIncVatPrice()) {
            holder.txtPriceIncVat.setText(String.format(context.getString(R.string.commerceIncVatFormat),
                    currencyFormatter.format(productSku.getPriceIncVat())));
            holder.txtPriceIncVat.setVisibility(View.VISIBLE);
        } else {
            holder.txtPriceIncVat.setVisibility(View.GONE);
        }

        if (productSku.getSkuId().equals(specialOfferSkuItemId)) {
            holder.imgSpecialOffer.setVisibility(View.VISIBLE);
        } else {
            holder.imgSpecialOffer.setVisibility(View.GONE);
        }

        if (productSku.isTintable()) {
            holder.layColourPicker.setVisibility(View.VISIBLE);
            // A tintable SKU with no colour shows the choose button and cannot be added to the
            // basket until a colour is picked.
            if (colour == Colour.NONE) {
                holder.btnChooseColour.setVisibility(View.VISIBLE);
                holder.layPaintChip.setVisibility(View.GONE);
                holder.btnAddToBasket.setEnabled(false);
            } else {
                holder.paintChip.setColour(dataLocalization, colour);
                holder.btnChooseColour.setVisibility(View.GONE);
                holder.layPaintChip.setVisibility(View.VISIBLE);
                holder.btnAddToBasket.setEnabled(true);
            }

        } else {
            holder.layColourPicker.setVisibility(View.GONE);
            // Add is enabled again because a recycled row may have been disabled by an earlier
            // tintable SKU.
            holder.btnAddToBasket.setEnabled(true);
        }

        // Listeners are replaced on every bind so that they capture the SKU now shown, not the one
        // the row held before.
        holder.btnAddToBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackHandler.onAddToBasket(viewToAnimate, productSku);
            }
        });

        // The choose button and the paint chip share one listener, so both open the colour chooser
        // for this SKU.
        View.OnClickListener colourClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackHandler.onChooseColour(productSku);
            }
        };
        holder.btnChooseColour.setOnClickListener(colourClickListener);
        holder.layPaintChip.setOnClickListener(colourClickListener);

        return convertView;
    }

    /**
     * Inflates a row and caches its child lookups in the tag; getView reads the holder back from
     * the tag.
     */
    private View createViewWithHolder(ViewGroup parent) {
        View convertView;
        convertView = LayoutInflater.from(context).inflate(R.layout.list_product_sku_item, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.txtSkuTitle = (TextView) convertView.findViewById(R.id.sku_title);
        holder.txtPackSize = (TextView) convertView.findViewById(R.id.sku_packsize);
        holder.txtPriceExVat = (TextView) convertView.findViewById(R.id.sku_price_ex_vat);
        holder.txtPriceIncVat = (TextView) convertView.findViewById(R.id.sku_price_inc_vat);
        holder.btnAddToBasket = (ImageButton) convertView.findViewById(R.id.sku_add_to_basket_button);
        holder.btnChooseColour = (Button) convertView.findViewById(R.id.sku_choose_colour);
        holder.layColourPicker = (LinearLayout) convertView.findViewById(R.id.sku_colour_container);
        holder.layPaintChip = (ViewGroup) convertView.findViewById(R.id.product_colour_frame);
        holder.paintChip = (PaintColourView) convertView.findViewById(R.id.product_colour);
        holder.imgSpecialOffer = (ImageView) convertView.findViewById(R.id.special_offer_icon);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * One colour group: the title is the group name, and items keeps the pack-size order taken
     * from the multimap.
     */
    private static class Section {
        private final String title;
        private final List<ProductSku> items;

        protected Section(String title, List<ProductSku> items) {
            this.title = title;
            this.items = items;
        }

        protected int getItemCount() {
            return this.items.size();
        }

        protected ProductSku getItem(int position) {
            return this.items.get(position);
        }

        protected String getTitle() {
            return title;
        }

    }

    /**
     * Caches a row's child views so that binding does not repeat findViewById.
     */
    private static class ViewHolder {
        TextView txtSkuTitle;
        TextView txtPackSize;
        TextView txtPriceExVat;
        TextView txtPriceIncVat;
        ImageButton btnAddToBasket;
        ImageView imgSpecialOffer;
        Button btnChooseColour;
        LinearLayout layColourPicker;
        ViewGroup layPaintChip;
        PaintColourView paintChip;
    }

    /**
     * Implemented by the host; onAddToBasket also gets the row view that was tapped.
     */
    public interface ProductSkuListItemCallbackHandler {
        public void onAddToBasket(View view, ProductSku productSku);
        public void onChooseColour(ProductSku productSku);
    }
}
