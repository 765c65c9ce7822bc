/*
 * An activity that hosts the registration fragment for the account type passed in its launch
 * intent. It builds its content view in code as one FrameLayout. It adds the fragment only on
 * first creation, runs the transaction at once, and takes its title from the fragment.
 */
package com.norsazo.cooper.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.BaseFragment;

public class RegistrationActivity extends BaseActivity {

    private static final String ACCOUNT_CONTROLLER_TYPE_EXTRA = "com.norsazo.cooper.ACCOUNT_CONTROLLER_TYPE";

    @Override
    public String getAnalyticsName() {
        return null;
    }

    /**
     * The account type travels as a Serializable extra under this activity's own key, which
     * onCreate reads back.
     */
    public static Intent getIntent(Context ctx, AccountType accountType) {
        Intent intent = new Intent(ctx, RegistrationActivity.class);
        intent.putExtra(ACCOUNT_CONTROLLER_TYPE_EXTRA, accountType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        FrameLayout mainFrame = new FrameLayout(this);
        // The frame gets a fixed id so the fragment manager can find the container again when it
        // restores the fragment.
        mainFrame.setId(R.id.fragment_frame);
        setContentView(mainFrame);

        // The type stays null when the intent has no extras. It is then passed on to the fragment
        // unchanged.
        AccountType accountType = null;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            accountType = (AccountType) extras.getSerializable(ACCOUNT_CONTROLLER_TYPE_EXTRA);
        }

        // On recreation the fragment manager restores the fragment it had already added, so adding
        // it again would put two fragments in the frame.
        if (state == null) {

            BaseFragment fragment = RegistrationFragment.newInstance(accountType);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_frame, fragment).commit();
            // The commit runs at once here instead of later, so the fragment is attached before
            // the title is read from it.
            getSupportFragmentManager().executePendingTransactions();

            setTitle(fragment.getTitle());
        }
    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }

}
