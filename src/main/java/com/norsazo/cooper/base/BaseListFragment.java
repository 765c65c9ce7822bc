/*
 * List-fragment base with the same lifecycle as BaseFragment: onCreate injects analytics from the
 * host activity's application, onResume reports the subclass's analytics name, attach and detach
 * go through CooperFragmentUtils, and updateMenuIcons delegates there. The listener is
 * DUMMY_LISTENER until setListener replaces it.
 */
package com.norsazo.cooper.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.norsazo.cooper.CooperApplication;

import javax.inject.Inject;

public abstract class BaseListFragment extends ListFragment implements CooperFragment {

    protected CooperFragmentListener listener = CooperFragmentUtils.DUMMY_LISTENER;

    @Inject Analytics analytics;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CooperApplication.get(getActivity()).inject(this);
    }

    public abstract String getAnalyticsName();

    @Override
    public void onResume() {
        super.onResume();
        // Reads the field directly; it is set once onCreate has injected this fragment.
        analytics.trackViewStarting(getAnalyticsName());
    }

    protected void updateMenuIcons() {
        CooperFragmentUtils.updateMenuIcons(this);
    }
}
