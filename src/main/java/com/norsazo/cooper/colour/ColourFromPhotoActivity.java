/*
 * Hosts ColourFromPhotoFragment inside a FrameLayout built in code, handing it the image Uri
 * carried by the launching intent. As the fragment listener, it pushes new fragments onto a back
 * stack and pops them when they finish. When a colour is chosen, it either returns that colour as
 * the activity result or simply finishes, depending on ColourPicking.
 */
package com.norsazo.cooper.colour;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.CooperFragmentListener;
import com.norsazo.cooper.base.Extras;

/**
 * Activity to get a colour from a photo
 */
public class ColourFromPhotoActivity extends BaseActivity
        implements CooperFragmentListener, ColourPicking.ColourPickingListener {

    /**
     * Extras come from the fragment's own argument builder, so the fragment can read them back
     * once they are copied into its arguments.
     */
    public static Intent createIntent(Context ctx, Uri imageUri) {
        Intent i = new Intent(ctx, ColourFromPhotoActivity.class);
        i.putExtras(ColourFromPhotoFragment.createArgsBundle(imageUri));
        return i;
    }
    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(this);
        // The frame needs this id so fragment transactions can target it.
        frameLayout.setId(R.id.fragment_frame);
        setContentView(frameLayout);

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it.
        if (savedInstanceState == null) {
            ColourFromPhotoFragment photoFragment = new ColourFromPhotoFragment();
            setFragmentArgsFromIntent(photoFragment);
            ColourPicking.applyChooseColourIntentAction(this, photoFragment);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_frame, photoFragment)
                    .commit();
        }
    }

    @Override
    public void onFragmentFinishedWithColourId(int colourId) {
        // The decision comes from ColourPicking based on this activity, so the same screen serves
        // both colour-picking and plain browsing.
        if (ColourPicking.shouldProvideColourResult(this)) {
            Extras.finishWithResultFromColourId(this, colourId);
        } else {
            finish();
        }
    }

    @Override
    public void transitionToFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The replaced fragment goes on the back stack, so onFragmentFinished or the back key
        // returns to it.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_frame, fragment, null)
                .addToBackStack(null)
                .commit();    }

    @Override
    public void onFragmentFinished() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack();
        // Runs the pop immediately instead of waiting for it to be scheduled.
        fm.executePendingTransactions();
    }

    @Override
    public void refreshTitle() {

    }

    @Override
    public void onSearch() {

    }

    @Override
    public int getPreferredOrientation() {
        // Follows the device sensor, allowing every rotation.
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    }
}
