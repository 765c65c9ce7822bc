/*
 * A base fragment that owns a progress dialog manager for as long as it is attached to an
 * activity. A new manager is made on each attach with that activity and is dropped on detach.
 * showProgress and hideProgress do nothing while the fragment is detached.
 */
package com.norsazo.cooper.account;

import android.app.Activity;

import com.norsazo.cooper.ProgressDialogManager;
import com.norsazo.cooper.base.BaseFragment;

public abstract class ProgressFragment extends BaseFragment {

    private ProgressDialogManager progressManager;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        progressManager = new ProgressDialogManager(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        progressManager = null;
    }

    protected void hideProgress() {
        if (progressManager != null) progressManager.hide();
    }

    protected void showProgress(String message) {
        if (progressManager != null) progressManager.show(message);
    }

}
