/*
 * Keeps every CooperFragment wired to a listener: the hosting activity when it implements
 * CooperFragmentListener, otherwise a shared listener whose methods do nothing, so fragments can
 * call their listener without null checks.
 */
package com.norsazo.cooper.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

final class CooperFragmentUtils
{
    private CooperFragmentUtils()
    {
    }

    /**
     * Holds no state, so one instance serves every fragment whose host does not listen.
     */
    public static final CooperFragmentListener DUMMY_LISTENER = new CooperFragmentListener() {
        @Override
        public void onFragmentFinished()
        {
        }

        @Override
        public void onSearch()
        {
        }

        @Override
        public void refreshTitle()
        {
        }

        @Override
        public void transitionToFragment(Fragment target)
        {
        }
    };

    public static void onAttach(CooperFragment fragment, Activity target)
    {
        if (target instanceof CooperFragmentListener)
        {
            fragment.setListener((CooperFragmentListener) target);
        }
        else
        {
            fragment.setListener(DUMMY_LISTENER);
        }
    }

    /**
     * Replacing the activity on detach means later callbacks no longer reach an activity the
     * fragment has left.
     */
    public static void onDetach(CooperFragment fragment)
    {
        fragment.setListener(DUMMY_LISTENER);
    }

    public static void updateMenuIcons(Fragment fragment)
    {
        FragmentActivity activity = fragment.getActivity();

        // getActivity is null while the fragment is not attached.
        if (activity != null)
        {
            activity.supportInvalidateOptionsMenu();
        }
    }
}
