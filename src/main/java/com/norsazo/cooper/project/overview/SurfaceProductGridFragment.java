/*
 * Fragment that shows a SurfaceProductGridAdapter in a sticky-header grid and passes on user
 * actions. The adapter comes in through newInstance or setAdapter and is attached in
 * onViewCreated, so it has to be set before the view is built. Tapping a cell logs an analytics
 * event and opens product details without colour and save buttons, while the include button inside
 * each cell is handled by the adapter itself. setName starts a new surface by clearing the editing
 * id, and setNameAndId calls setName first and only then sets the id.
 */
package com.norsazo.cooper.project.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.norsazo.cooper.product.ProductGridAdapter;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import javax.inject.Inject;

public class SurfaceProductGridFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    @Inject ColourDataRepository colourRepo;
    @Inject ProductRepository productRepo;
    private SurfaceProductGridAdapter adapter;
    private StickyGridHeadersGridView gridView;

    /**
     * The adapter is held in a field rather than the arguments bundle, so only fragments built
     * here or given setAdapter have one.
     */
    public static SurfaceProductGridFragment newInstance(final SurfaceProductGridAdapter adapter)
    {
        final SurfaceProductGridFragment fragment = new SurfaceProductGridFragment();
        fragment.setAdapter(adapter);

        return fragment;
    }

    @Override
    public String getAnalyticsName()
    {
        return "SurfaceFilterGrid";
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.title_filters_dialog_surface_grid);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_surfaces_product_grid, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        gridView = (StickyGridHeadersGridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        // getAdapter must already return an adapter here, or the grid is left empty.
        gridView.setAdapter(getAdapter());
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu)
    {
        hideBaseMenuItems(menu);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // The clicked position is used directly as an index into the adapter's products.
        final Product product = getAdapter().getItem(position);

        getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "Product",
                Analytics.getLabelForProduct(product, null));

        // We want to show the product details without colour or the save button
        listener.transitionToFragment(ProductDetailsFragment
                .newInstanceWithoutColourAndSaveButtons(product.getProductCode()));
    }

    private ProductGridAdapter getAdapter()
    {
        return adapter;
    }

    public void setAdapter(final SurfaceProductGridAdapter adapter)
    {
        this.adapter = adapter;
    }

    public void setName(final String surfaceName)
    {
        adapter.setName(surfaceName);
        // Clearing the id makes the include button create a new Surface rather than edit a stored
        // one.
        adapter.setEditingSurface(null);
    }

    public void dismiss()
    {
        listener.onFragmentFinished();
    }

    public void setNameAndId(final String name, final Long surfaceId)
    {
        setName(name);
        // Runs after setName, whose reset to null would otherwise overwrite this id.
        adapter.setEditingSurface(surfaceId);
    }

}
