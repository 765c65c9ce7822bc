/*
 * Wires a GridView into the Cooper fragment lifecycle: attach and detach go through
 * CooperFragmentUtils, onCreate injects analytics, and onResume reports the screen under
 * getAnalyticsName. The adapter is held apart from the view, so it can be set at any time and is
 * applied again whenever the view is recreated.
 */
package com.norsazo.cooper.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.norsazo.cooper.CooperApplication;
import com.norsazo.cooper.R;

import javax.inject.Inject;

/**
 * The grid twin of BaseListFragment. The subclass's view must hold a GridView with the id
 * R.id.gridView; item clicks on it go to onGridItemClick.
 */
public abstract class BaseGridFragment extends Fragment implements CooperFragment {

    /**
     * No-op listener by default, so transitions requested while detached are ignored.
     */
    protected CooperFragmentListener listener = CooperFragmentUtils.DUMMY_LISTENER;

    /**
     * Injected in onCreate and read in onResume, so subclasses must call super.onCreate.
     */
    @Inject Analytics analytics;

    private GridView gridView;

    private ListAdapter adapter;

    /**
     * Created once with the fragment and attached again to every new GridView.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onGridItemClick((GridView) parent, view, position, id);
        }
    };

    protected Analytics getAnalytics() {
        return analytics;
    }

    @Override
    public void setListener(CooperFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attach and detach handling is shared with other fragments through CooperFragmentUtils.
        CooperFragmentUtils.onAttach(this, activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CooperFragmentUtils.onDetach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens in onCreate, so analytics is null during onAttach.
        CooperApplication.get(getActivity()).inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fails with a cast or null error if the layout lacks a GridView with this id.
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(onItemClickListener);
        // As in a ListFragment, a view with the id android.R.id.empty shows while the grid is empty.
        gridView.setEmptyView(view.findViewById(android.R.id.empty));
        // An adapter set before the view existed is shown now.
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the reference, so setAdapter after this only stores the adapter.
        gridView = null;
        super.onDestroyView();
    }

    public abstract String getAnalyticsName();

    @Override
    public void onResume() {
        super.onResume();
        // Reports every time the fragment resumes, not only the first time.
        analytics.trackViewStarting(getAnalyticsName());
    }

    /**
     * Null before onViewCreated and after onDestroyView.
     */
    public GridView getGridView() {
        return gridView;
    }

    /**
     * Kept across view re-creation; null empties the grid.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (gridView != null) {
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Called when an item of the grid is clicked; does nothing by default.
     */
    public void onGridItemClick(GridView g, View v, int position, long id) {
    }

    public void hideBaseMenuItems(Menu menu) {
        // Both items must exist in the menu passed in; findItem returns null otherwise and this
        // throws.
        menu.findItem(R.id.menu_saveditems).setVisible(false);
        menu.findItem(R.id.menu_search).setVisible(false);
    }
}
