/*
 * Base for dialog fragments: onCreate injects analytics through the application object of the host
 * activity, and onResume reports the subclass's analytics name each time the dialog becomes
 * visible. Attach and detach go to CooperFragmentUtils, and the listener is DUMMY_LISTENER until
 * setListener replaces it.
 */
package com.norsazo.cooper.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.norsazo.cooper.CooperApplication;

import javax.inject.Inject;

public abstract class BaseDialogFragment extends DialogFragment implements CooperFragment {

    protected CooperFragmentListener listener = CooperFragmentUtils.DUMMY_LISTENER;

    @Inject Analytics analytics;

    @Override
    public String getTitle() {
        // Returns no title by default; subclasses override it to supply one.
        return null;
    }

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
        CooperFragmentUtils.onAttach(this, activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CooperFragmentUtils.onDetach(this);
    }

    public abstract String getAnalyticsName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CooperApplication.get(getActivity()).inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getAnalytics().trackViewStarting(getAnalyticsName());
    }
}
