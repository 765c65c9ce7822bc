/*
 * Shows a chip for one colour and hosts a child list fragment in a frame below it. newInstance
 * stores the colour id in the arguments, onCreate reads it back, and onViewCreated fills the chip
 * and adds the child list once, passing it the same arguments.
 */
package com.norsazo.cooper.colour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.views.PaintColourView;

import javax.inject.Inject;

public class ColourSchemesFragment extends BaseFragment {

    @Inject
    ColourDataRepository colourRepository;

    @Inject
    DataLocalization dataLocalization;

    private int colourId;

    @Override
    public String getAnalyticsName() {
        return "ColourScheme";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_coordinating_colours);
    }

    public static ColourSchemesFragment newInstance(int colourId) {
        ColourSchemesFragment fragment = new ColourSchemesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("com.norsazo.cooper.COLOUR_ID", colourId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to -1 when the key is absent; the view step treats any negative id as no
            // colour.
            colourId = arguments.getInt("com.norsazo.cooper.COLOUR_ID", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_colour_schemes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PaintColourView colourChip = (PaintColourView) view.findViewById(R.id.paintColourView);
        // With a negative id the chip is left unset instead of being looked up.
        if (colourId >= 0) {
            colourChip.setColour(dataLocalization, colourRepository.getColourWithId(colourId));
        }
        ColourSchemesListFragment coordinatingColoursList = (ColourSchemesListFragment)
                getChildFragmentManager().findFragmentById(R.id.coordinating_colours_frame);

        // The child fragment manager restores the list after recreation, so a new one is added
        // only when none is found, which avoids a second copy.
        if (coordinatingColoursList == null) {
            coordinatingColoursList = new ColourSchemesListFragment();
            // The child receives this fragment's own arguments, including COLOUR_ID.
            coordinatingColoursList.setArguments(getArguments());
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.coordinating_colours_frame, coordinatingColoursList)
                    .commit();
        }
    }
}
