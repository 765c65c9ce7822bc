/*
 * Hosts an AccountFragment in a full-screen frame built in code. The activity reports itself as a
 * modal workflow with no analytics name.
 */
package com.norsazo.cooper.commerce.account;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;

public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout mainFrame = new FrameLayout(this);
        // The frame takes the fragment_frame id so the transaction below can target it.
        mainFrame.setId(R.id.fragment_frame);
        setContentView(mainFrame);

        // A fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate. The fragment is
        // built without arguments, so its skip-log-in controls stay hidden.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_frame, new AccountFragment())
                    .commit();
        }
    }

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }

}
