/*
 * Grid adapter that lists the products matching a filtered set of painting systems and lets the
 * user attach one to a surface. displayFilteredProducts maps each painting system id to a product
 * id, keeps both lists index-aligned in fields, and hands the product ids on for display. Each
 * cell gets an expandable description with a more/less label and an include button. On click the
 * button creates or loads a Surface, fills in the name, the serialized filter path and the
 * painting system id matched to the tapped product, and gives it to the listener; setName,
 * setEditingSurface and displayFilteredProducts supply that state beforehand.
 */
package com.norsazo.cooper.project.overview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.ProductMappingRepository;
import com.norsazo.cooper.product.ProductGridAdapter;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class SurfaceProductGridAdapter extends ProductGridAdapter
{
    private String name;
    /**
     * Null means the include button builds a new Surface; otherwise the surface with this id is
     * loaded and changed.
     */
    private Long surfaceId;

    private SurfaceProductListener surfaceListener;

    SurfaceItemsRepository surfaceItemsRepository;

    ProductMappingRepository productMappingRepo;

    /**
     * Kept from displayFilteredProducts and serialized only when the include button is clicked.
     */
    private Queue<SurfaceFilterDialogFragment.QuestionAndAnswer> surfacePath;

    /**
     * Parallel lists: index i of cachedProductIds holds the product mapped from index i of
     * cachedPaintSystemIds.
     */
    private List<String> cachedProductIds;
    private List<String> cachedPaintSystemIds;


    public SurfaceProductGridAdapter(final Context ctx, final ProductRepository productRepo,
                                     final String categoryId, final SurfaceProductListener surfaceListener,
                                     final SurfaceItemsRepository surfaceRepository,
                                     final ProductMappingRepository productMappingRepository)
    {
        super(ctx, productRepo, categoryId);
        this.surfaceListener = surfaceListener;
        surfaceItemsRepository = surfaceRepository;
        productMappingRepo = productMappingRepository;
    }

    @Override
    protected Set<Product.Attribute> getRequiredAttributes()
    {
        return Sets.newHashSet(Product.Attribute.PRODUCT_NAME, Product.Attribute.SMALL_PACKSHOT_URL,
                               Product.Attribute.MEDIUM_PACKSHOT_URL, Product.Attribute.LARGE_PACKSHOT_URL,
                               Product.Attribute.PRODUCT_DESCRIPTION);
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent)
    {
        final Product product = getItem(position);

        View rootView = view;
        if(rootView == null)
        {
            // A recycled row view is reused as is; inflation happens only when none is passed in.
            rootView = LayoutInflater.from(ctx).inflate(R.layout.grid_surfaces_product_item, parent, false);
        }


        // Called after inflation so the base class always receives a non-null row view.
        super.getView(position, rootView, parent);

        final ExpandableTextView description = (ExpandableTextView) rootView.findViewById(R.id.product_description);
        final TextView moreView = (TextView) rootView.findViewById(R.id.label_toggle_more);

        // Rows are recycled, so each call binds a fresh listener to this row's own moreView and
        // description.
        description.setOnChangeListener(new ExpandableTextView.OnExpandedChangeListener()
        {
            @Override
            public void onExpanded()
            {
                moreView.setText(R.string.toggle_show_less);
            }

            @Override
            public void onContracted()
            {
                moreView.setText(R.string.toggle_show_more);
            }

            @Override
            public void onShouldBeTrimmedChanged(final boolean shouldTrimmed)
            {
                // INVISIBLE rather than GONE keeps the label's space in the layout when the text
                // needs no trimming.
                moreView.setVisibility(shouldTrimmed ? View.VISIBLE : View.INVISIBLE);
            }
        });

        moreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                description.toggleTextArea();
            }
        });

        description.setText(product.getAttributeValue(Product.Attribute.PRODUCT_DESCRIPTION));

        final Button button = (Button) rootView.findViewById(R.id.include_in_spec);
        button.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                if(surfaceListener != null)
                {
                    Surface surface = null;
                    if(surfaceId == null)
                    {
                        surface = new Surface();
                    }
                    else
                    {
                        surface = surfaceItemsRepository.findSurfaceWithId(surfaceId);
                    }

                    surface.setName(name);

                    // With no path set, an edited surface keeps the path it already had.
                    if(surfacePath != null)
                    {
                        surface.setPath(SurfacePathSerializer.serialize(surfacePath));
                    }

                    // Finds the painting system through the tapped product's position, e.g.
                    // systems [A, B] mapped to products [p1, p2]: tapping p2 gives index 1 and so
                    // B. If two systems map to the same product, indexOf returns the first, so the
                    // first system is used.
                    surface.setPaintingSystemId(cachedPaintSystemIds.get(cachedProductIds.indexOf(product.getProductCode())));

                    surfaceListener.onIncludeInSpecification(surface);
                }
            }
        });

        return rootView;
    }

    public void setName(final String surfaceName)
    {
        this.name = surfaceName;
    }

    public void setEditingSurface(final Long editSurfaceId)
    {
        this.surfaceId = editSurfaceId;
    }

    /**
     * Sets a list of paint system ids resulting from the fully populated filter layer selection.
     *
     * @param paintingSystemIds   the filtered paint system ids amongst which to display products.
     * @param surfacePathNew      Queue representing the path selection through the filter tree.
     */
    public void displayFilteredProducts(final List<String> paintingSystemIds,
                                        final Queue<SurfaceFilterDialogFragment.QuestionAndAnswer> surfacePathNew)
    {
        surfacePath = surfacePathNew;
        final List<String> productIds = new ArrayList<String>();
        for (final String paintingSystemId : paintingSystemIds)
        {
            final String productId = productMappingRepo.getProductIdForPaintingSystemId(paintingSystemId);
            // Every id is added, duplicates included, so the two lists keep equal length and
            // matching positions.
            productIds.add(productId);
        }

        // The caller's list is stored, not copied. It must stay in step with the product id list.
        cachedPaintSystemIds = paintingSystemIds;
        cachedProductIds = productIds;
        displayFilteredProducts(productIds);
    }

    /**
     * The listener for product adapter.
     */
    public interface SurfaceProductListener
    {
        /**
         * Receives the filled-in surface; nothing in this adapter stores it.
         */
        void onIncludeInSpecification(final Surface surface);
    }

}
