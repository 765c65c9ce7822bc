/*
 * Each level of the category hierarchy is a separate instance of this list fragment. onCreate
 * resolves the CategoryEntry from an optional id argument, and onViewCreated builds the adapter
 * from it. A row click asks the host listener to show either another instance for the tapped
 * category or the product grid. Only the id is kept in the arguments, and arguments survive
 * recreation, so a recreated fragment looks its category up again from the repository.
 */
package com.norsazo.cooper.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.product.CategoryEntry;
import com.norsazo.product.ProductRepository;

import javax.inject.Inject;

/**
 * Lists the child categories of one product category, starting from the top of the category
 * hierarchy. A category with sub-categories opens another list; any other opens the product grid
 * for that category.
 */
public class ProductCategoryListFragment extends BaseListFragment {

    /**
     * Injected field that must be filled before onCreate runs, because onCreate reads from it.
     */
    @Inject
    ProductRepository productRepo;

    private ProductCategoryListAdapter adapter;

    /**
     * The category whose children are listed; the root of the hierarchy unless the arguments name
     * another.
     */
    private CategoryEntry categoryEntry;

    /**
     * The framework recreates fragments through this constructor, so all state must come from the
     * arguments bundle.
     */
    public ProductCategoryListFragment() {
        // empty constructor required for Fragments
    }

    /**
     * The id is a CategoryEntry's unique ID, looked up again in onCreate.
     */
    public static ProductCategoryListFragment newInstance(String categoryId) {
        ProductCategoryListFragment fragment = new ProductCategoryListFragment();
        Bundle args = new Bundle();
        // This key must match the one onCreate reads.
        args.putString("com.norsazo.cooper.CATEGORY_ID", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "ProductCategoryList";
    }

    /**
     * Reads categoryEntry, so it is valid only after onCreate.
     */
    @Override
    public String getTitle() {
        // The top of the hierarchy has no name of its own.
        return categoryEntry.isTopLevelCategory()
                ? getString(R.string.title_activity_product_list)
                : categoryEntry.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // No arguments, or no id in them, means the top of the hierarchy, which is the case when
        // the fragment is created directly rather than through newInstance.
        String categoryId = (args != null) ? args.getString("com.norsazo.cooper.CATEGORY_ID") : null;
        if (categoryId == null) {
            categoryEntry = productRepo.getCategoryHierarchy();
        } else {
            categoryEntry = productRepo.getCategoryById(categoryId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt each time the view is created, for example on return from the back stack, while
        // categoryEntry lives as long as the fragment.
        adapter = new ProductCategoryListAdapter(getActivity(), categoryEntry);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Header and footer rows carry no category.
        CategoryEntry entry = adapter.getCategoryEntry(position);
        if (entry != null) {
            Fragment fragment;
            // A category with children opens one level further down; its unique ID is enough
            // because the new instance looks it up again in onCreate.
            if (entry.hasSubCategories()) {
                fragment = ProductCategoryListFragment.newInstance(entry.getUniqueID());
            } else {
                // The grid finds a category's products by its name.
                fragment = ProductGridFragment.newInstance(entry.getName(), false);
            }
            // listener is inherited from BaseListFragment; the host performs the transition.
            listener.transitionToFragment(fragment);
        }
    }
}
