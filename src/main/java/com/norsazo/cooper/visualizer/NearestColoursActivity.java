/*
 * Runs a colour-picking flow of fragments inside one FrameLayout. It starts from either a list of
 * nearest colours or one colour's schemes, and ends by returning chosen colour IDs through
 * Extras.finishWithResultFromColourIds. Picking a list item opens that colour's schemes, and
 * picking a scheme either finishes or pushes a stripe picker. The activity title follows whichever
 * fragment is in the frame, after every back-stack change and on resume. The injected
 * colourRepository decides whether a colour has any schemes.
 */
package com.norsazo.cooper.visualizer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourScheme;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.CooperFragment;
import com.norsazo.cooper.base.Extras;
import com.norsazo.cooper.colour.ColourSchemesFragment;
import com.norsazo.cooper.colour.ColourSchemesListFragment;
import com.norsazo.cooper.colour.StripeSchemeFragment;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NearestColoursActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener,
        NearestColoursListFragment.NearestColoursListFragmentListener,
        ColourSchemesListFragment.ColourSchemesListFragmentListener, StripeSchemeFragment.StripeSchemeFragmentListener {

    @Inject
    ColourDataRepository colourRepository;

    /**
     * Puts the ID list under the COLOUR_IDS extra, which onCreate checks before the single-ID
     * extra, so the activity opens on the nearest-colours list.
     */
    public static Intent createIntent(Context context, ArrayList<Integer> colourIds) {
        Intent intent = new Intent(context, NearestColoursActivity.class);
        intent.putIntegerArrayListExtra("com.norsazo.cooper.COLOUR_IDS", colourIds);

        return intent;
    }

    /**
     * onCreate treats an ID of -1 as absent, so -1 can't be passed here; other IDs go straight to
     * that colour's schemes.
     */
    public static Intent createIntent(Context context, int colourId) {
        Intent intent = new Intent(context, NearestColoursActivity.class);
        intent.putExtra("com.norsazo.cooper.COLOUR_ID", colourId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity only needs a FrameLayout to add its Fragments to
        FrameLayout fragmentFrame = new FrameLayout(this);
        // The frame needs an ID so fragment transactions and findFragmentById can address it, and
        // so restored fragments can be put back into it.
        fragmentFrame.setId(R.id.fragment_frame);

        setContentView(fragmentFrame);

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Runs only on first creation, because after a restore the fragment manager re-adds the
        // fragments itself and a second add would duplicate them. The precondition fails only when
        // neither extra was set.
        if (savedInstanceState == null) {
            // When this Activity is just created we should check for either the list of IDs or single ID
            ArrayList<Integer> colourIds = getIntent().getExtras().getIntegerArrayList("com.norsazo.cooper.COLOUR_IDS");
            int colourId = getIntent().getExtras().getInt("com.norsazo.cooper.COLOUR_ID", -1);
            Preconditions.checkArgument(colourIds != null || colourId != -1,
                    "Colour IDs should be set - make sure you're using the createIntent() methods.");

            Fragment fragment;

            if (colourIds != null) {
                fragment = NearestColoursListFragment.newInstance(colourIds);
            } else {
                // This call may already have finished the activity; a non-null fragment is still
                // returned so this transaction can proceed.
                fragment = getSchemesFragmentForColourId(colourId);
            }

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_frame, fragment).commit();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Need to set the title in case we're launched straight into a different fragment
        setTitleFromFragment();
    }

    @Override
    public void onBackStackChanged() {
        setTitleFromFragment();
    }

    private void setTitleFromFragment() {
        // Assumes the fragment occupying the frame is a CooperFragment.
        CooperFragment topFragment = (CooperFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        setTitle(topFragment.getTitle());
    }

    private Fragment getSchemesFragmentForColourId(int colourId) {
        // Callers must check isFinishing() afterwards, because an empty scheme list ends the
        // activity with just this one ID as the result.
        List<ColourScheme> schemes = colourRepository.getSchemesForColourId(colourId);

        Fragment fragment;

        if (schemes.size() > 0) {
            // This colour has schemes, so push the schemes list onto the stack
            fragment = ColourSchemesFragment.newInstance(colourId);
        } else {
            // No schemes for this colour - return it straight away
            Extras.finishWithResultFromColourIds(this, Lists.newArrayList(colourId));
            fragment = new Fragment(); // It doesn't matter the Fragment, but it can't be null
        }

        return fragment;
    }

    @Override
    public void onNearestColourSelected(Colour colour) {
        // Pushed onto the back stack so Back returns to the list; a colour without schemes has
        // already finished the activity, and its stand-in fragment has no title to show.
        Fragment fragment = getSchemesFragmentForColourId(colour.getId());
        if (!isFinishing()) {
            showFragment(fragment);
        }
    }

    @Override
    public void onColourSchemeSelected(Colour baseColour, ColourScheme scheme) {
        // HAND_PICKED finishes with the row colour IDs, and STRIPE_CARD pushes a stripe picker
        // whose choice arrives in onStripeSchemeColoursSelected. Any other type does nothing and
        // leaves the current fragment showing.
        switch (scheme.getSchemeType()) {
        case HAND_PICKED:
            Extras.finishWithResultFromColourIds(this, Lists.newArrayList(scheme.getCoordinatingColourIdsByRow()));
            break;

        case STRIPE_CARD:
            showFragment(StripeSchemeFragment.newInstance(baseColour.getId(), scheme.getCoordinatingColourIdsByStripe()));
            break;

        default:
            break;
        }
    }

    @Override
    public void onStripeSchemeColoursSelected(List<Integer> schemeColourIds) {
        Extras.finishWithResultFromColourIds(this, Lists.newArrayList(schemeColourIds));
    }

    private void showFragment(Fragment fragment) {
        // Recording the replace on the back stack lets Back restore the previous fragment and fire
        // onBackStackChanged to reset the title. The first fragment, added in onCreate, isn't
        // recorded, so Back from it leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame, fragment).addToBackStack(null).commit();
    }

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }

    @Override
    public int getPreferredOrientation() {
        // Large screens follow the sensor between the two landscape directions only; other screens
        // follow the sensor freely.
        return getResources().getBoolean(R.bool.large_screen) ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    }
}
