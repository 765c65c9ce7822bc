/*
 * Implemented by BaseGridFragment, which keeps the given listener for later navigation requests.
 */
package com.norsazo.cooper.base;

/**
 * A fragment that reports to a CooperFragmentListener and supplies its host's title.
 */
public interface CooperFragment {
    /**
     * May return null when the fragment has no title.
     */
    String getTitle();

    void setListener(CooperFragmentListener listener);
}
