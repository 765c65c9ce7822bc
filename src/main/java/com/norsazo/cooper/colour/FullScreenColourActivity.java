/*
 * Shows one colour as a large chip filling a screen without a status bar, on a black window
 * background. createIntent puts the colour id in the intent, and onCreate reads it back through
 * the injected repository. onCreate builds the view in code, with a resize marker at the
 * bottom-right, and a tap anywhere on the colour closes the activity.
 */
package com.norsazo.cooper.colour;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.views.PaintColourView;
import com.google.common.base.Preconditions;

import javax.inject.Inject;

public class FullScreenColourActivity extends BaseActivity {

    @Inject DataLocalization dataLocalization;
    @Inject ColourDataRepository colourRepo;

    @Override
    public String getAnalyticsName() {
        return null;
    }

    /**
     * colour must be non-null, since its id is read here. The extra key must match the one read in
     * onCreate.
     */
    public static Intent createIntent(Context context, Colour colour) {
        Intent intent = new Intent(context, FullScreenColourActivity.class);
        intent.putExtra("com.norsazo.cooper.COLOUR_ID", colour.getId());
        return intent;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setSystemUIMode(BaseActivity.SystemUIMode.NO_STATUS_BAR);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Throws NullPointerException with this message if the activity was started without any
        // extras.
        Bundle extras = Preconditions.checkNotNull(getIntent().getExtras(), "Extras should not be null, use the createIntent() method");
        PaintColourView pc = new PaintColourView(this, null);
        pc.setSize(PaintColourView.ChipSize.LARGE);
        // A missing colour id falls back to -1, which is passed straight to the repository.
        pc.setColour(dataLocalization, colourRepo.getColourWithId(extras.getInt("com.norsazo.cooper.COLOUR_ID", -1)));
        
        ImageView resizeMarker = new ImageView(this);
        resizeMarker.setImageResource(R.drawable.ic_full_screen_in);
        final int resizeMarkerSize = getResources().getDimensionPixelSize(R.dimen.colour_detail_resize_marker_size);
        final int resizeMarketMargins = getResources().getDimensionPixelOffset(R.dimen.colour_detail_resize_marker_margin);
        // The marker is square, sized by one dimension, with the same margin on all four sides.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(resizeMarkerSize, resizeMarkerSize);
        p.setMargins(resizeMarketMargins, resizeMarketMargins, resizeMarketMargins, resizeMarketMargins);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pc.addView(resizeMarker, p);
        pc.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Tapping the colour, marker included, leaves the full-screen view.
                finish();
            }
        });
        setContentView(pc);
    }
    
    @Override
    public boolean isFullScreen() {
        return true;
    }
    
    @Override
    public int getPreferredOrientation() {
        // Lets the system pick the orientation instead of forcing one.
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

}
