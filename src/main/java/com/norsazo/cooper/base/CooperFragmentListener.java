/*
 * Navigation callbacks the host provides: finishing, search, title refresh and switching to
 * another fragment.
 */
package com.norsazo.cooper.base;

import android.support.v4.app.Fragment;

/**
 * Implemented by the activity hosting CooperFragments; the fragments ask it for navigation.
 */
public interface CooperFragmentListener {
    void onFragmentFinished();

    void onSearch();

    void refreshTitle();

    void transitionToFragment(Fragment target);
}
