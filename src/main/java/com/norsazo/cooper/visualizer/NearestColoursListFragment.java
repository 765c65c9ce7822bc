/*
 * Shows a list of colours given as IDs and reports a tapped colour to the hosting activity.
 * newInstance stores the IDs in the arguments, and onCreate resolves each one through the injected
 * repository into an adapter. onViewCreated then attaches that adapter to the list. Clicks go to
 * the listener that is set while the fragment is attached.
 */
package com.norsazo.cooper.visualizer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.views.PaintColourView;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@SuppressWarnings("MagicNumber")
public class NearestColoursListFragment extends BaseListFragment {
    private static final String COLOUR_ID_ARRAY_ARG = "com.norsazo.cooper.COLOUR_ID_ARRAY_ARG";

    // Required empty constructor
    public NearestColoursListFragment() {

    }

    /**
     * The list is kept in the arguments Bundle rather than a field, so it survives the framework
     * recreating the fragment through the empty constructor.
     */
    public static NearestColoursListFragment newInstance(ArrayList<Integer> colourIds) {
        NearestColoursListFragment fragment = new NearestColoursListFragment();

        // Store the colour IDs to display in the list fragment
        Bundle args = new Bundle();
        args.putIntegerArrayList(COLOUR_ID_ARRAY_ARG, colourIds);
        fragment.setArguments(args);

        return fragment;
    }

    public interface NearestColoursListFragmentListener {
        void onNearestColourSelected(Colour colour);
    }

    /**
     * Does nothing, so a click arriving while the fragment is detached has no effect.
     */
    private static final NearestColoursListFragmentListener DUMMY_LISTENER = new NearestColoursListFragmentListener() {
        @Override
        public void onNearestColourSelected(Colour colour) {
        }
    };

    @Override
    public String getTitle() {
        return getString(R.string.title_fragment_nearest_colours);
    }

    @Inject DataLocalization dataLocalization;

    /**
     * Starts as the no-op listener and returns to it in onDetach, so the hosting activity isn't
     * held after detaching.
     */
    private NearestColoursListFragmentListener listener = DUMMY_LISTENER;

    @Inject ColourDataRepository colourRepo;

    private NearestColourAdapter listAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The hosting activity must implement the listener
        Preconditions.checkArgument(activity instanceof NearestColoursListFragmentListener, "Hosting Activity must implement NearestColoursListFragmentListener");
        listener = (NearestColoursListFragmentListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Remove the reference to the listener.
        listener = DUMMY_LISTENER;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Relies on colourRepo and dataLocalization being injected before this point, since both
        // are used below.
        Bundle arguments = Preconditions.checkNotNull(getArguments(), "Fragment arguments cannot be null - use newInstance() to create instances of the Fragment");
        ArrayList<Integer> colourIds = arguments.getIntegerArrayList(COLOUR_ID_ARRAY_ARG);

        ArrayList<Colour> nearestColours = Lists.newArrayList();

        // Each ID becomes one row in the same order, so an ID list of [7, 3] yields rows 0 and 1
        // holding colours 7 and 3. An empty list gives an empty list view.
        for (int colourId : colourIds) {
            nearestColours.add(colourRepo.getColourWithId(colourId));
        }

        // Create the adapter for the nearest colours
        listAdapter = new NearestColourAdapter(getActivity(), 0, nearestColours, dataLocalization);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter already exists from onCreate; it is only attached here, once the list view
        // exists.
        setListAdapter(listAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The position is used directly as the adapter index.
        listener.onNearestColourSelected(listAdapter.getItem(position));
    }

    private static class NearestColourAdapter extends ArrayAdapter<Colour> {
        private DataLocalization dataLocalization;

        /**
         * Resource ID 0 is passed because getView inflates its own row layout and never uses
         * ArrayAdapter's default text view.
         */
        public NearestColourAdapter(Context context, int textViewResourceId, List<Colour> objects, DataLocalization dataLocalization) {
            super(context, textViewResourceId, objects);
            this.dataLocalization = dataLocalization;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Colour colour = getItem(position);

            PaintColourView chip;

            // The chip size is set only when a row is first inflated, because recycled rows keep
            // it. Only the colour is reapplied on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_colour_item, parent, false);
                chip = (PaintColourView) convertView.findViewById(R.id.chip);
                chip.setSize(PaintColourView.ChipSize.LARGE);
            } else {
                chip = (PaintColourView) convertView.findViewById(R.id.chip);
            }

            chip.setColour(dataLocalization, colour);

            return convertView;
        }
    }

    @Override
    public String getAnalyticsName() {
        return "NearestColoursList";
    }
}
