/*
 * Hosts a ChooseStockistFragment as a modal screen, fed with the stockists and the search location
 * that createIntent places in the extras. The fragment is added only on first creation, because
 * the fragment manager restores it afterwards. As the fragment's listener, this activity receives
 * stockistSelected and hands the stockist to Extras.finishWithResultFromStockist.
 */
package com.norsazo.cooper.stockist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.Extras;
import com.google.common.base.Preconditions;

import java.util.ArrayList;

public class ChooseStockistActivity extends BaseActivity implements
        ChooseStockistFragment.ChooseStockistFragmentListener {

    private static final String STOCKISTS_ARRAY_EXTRA = "com.norsazo.cooper.STOCKISTS_ARRAY";
    private static final String SEARCH_LOCATION_EXTRA = "com.norsazo.cooper.SEARCH_LOCATION";

    /**
     * The extras are required: onCreate throws through checkNotNull if the intent carries none.
     * The keys match those the fragment uses for its own arguments, but onCreate still passes the
     * values on explicitly through newInstance.
     */
    public static Intent createIntent(Context context, ArrayList<Stockist> stockists, GeoLocation searchLocation) {
        Intent intent = new Intent(context, ChooseStockistActivity.class);

        intent.putExtra(STOCKISTS_ARRAY_EXTRA, stockists);
        intent.putExtra(SEARCH_LOCATION_EXTRA, searchLocation);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.frame_layout);
        setContentView(frameLayout);

        if (savedInstanceState == null) {
            Bundle extras = Preconditions.checkNotNull(getIntent().getExtras(), "Extras should not be null");
            ArrayList<Stockist> stockists = extras.getParcelableArrayList(STOCKISTS_ARRAY_EXTRA);
            GeoLocation location = extras.getParcelable(SEARCH_LOCATION_EXTRA);

            Fragment fragment = ChooseStockistFragment.newInstance(stockists, location);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    public void stockistSelected(Stockist stockist) {
        Extras.finishWithResultFromStockist(this, stockist);
    }
}
