package com.norsazo.cooper.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.views.PaintColourView;

import javax.inject.Inject;

/**
 * Fragment to display all products that are compatible with a paint colour.
 *
 * <p>The top half of the screen will contain the full paint colour info, and the list of products
 * will appear below.
 *
 * <p>The colour to display is passed in through {@link #newInstance(Colour, String)}.
 */
public class ProductListForColourFragment extends BaseFragment {

    @Inject
    ColourDataRepository colourRepository;
    @Inject
    DataLocalization dataLocalization;

    /**
     * Stays 0 when the fragment has no arguments; -1 when arguments exist but have no id.
     */
    private int colourId;

    private ProductListFragment productListFragment;

    @Override
    public String getAnalyticsName() {
        // null analytics name for this screen.
        return null;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_product_list);
    }

    /**
     * Only the colour id is stored; the category parameter is not kept.
     */
    public static ProductListForColourFragment newInstance(Colour colour, String category) {
        ProductListForColourFragment fragment = new ProductListForColourFragment();
        Bundle args = new Bundle();
        args.putInt("com.norsazo.cooper.COLOUR_ID", colour.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Force creation of the options menu
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            colourId = args.getInt("com.norsazo.cooper.COLOUR_ID", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_list_for_colour, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Colour info
        PaintColourView colourView = (PaintColourView) view.findViewById(R.id.paintColourView);
        // The colour is looked up again from the repository by id instead of being held in the
        // Bundle.
        Colour colour = colourRepository.getColourWithId(colourId);
        colourView.setColour(dataLocalization, colour);

        // Products
        productListFragment = (ProductListFragment) getChildFragmentManager()
                .findFragmentById(R.id.product_list_frame);
        if (productListFragment == null) {
            // A null header string means the child list shows no header view.
            productListFragment = ProductListFragment.newInstance(colour, null);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.product_list_frame, productListFragment)
                    .commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Allow the product list fragment to add its items to the action bar
        if (productListFragment != null) {
            productListFragment.onCreateOptionsMenu(menu, inflater);
        }
    }
}
