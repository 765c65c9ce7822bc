/*
 * Sends a picked or saved project id from a fragment to its host activity. The host only receives
 * it if it implements ProjectPickingListener; any other host, or a detached fragment with no
 * activity, silently drops the result.
 */
package com.norsazo.cooper.project;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class ProjectPicking {
    /**
     * Private constructor, so this class only serves as a holder for the static method and the two
     * interfaces.
     */
    private ProjectPicking() {
    }

    public static interface ProjectPickingListener {
        public void onFragmentFinishedWithProjectId(int requestCode, int resultCode, long projectId);
    }

    public static interface ProjectPickingReceiver {
        public void receivedPickedProjectId(int requestCode, int resultCode, long id);
    }

    public static void onFragmentFinishedWithProjectId(Fragment fragment, int requestCode, int resultCode, long projectId) {
        Activity activity = fragment.getActivity();
        // The instanceof check also fails when getActivity returns null, so nothing is called in
        // that case.
        if (activity instanceof ProjectPickingListener) {
            ((ProjectPickingListener) activity).onFragmentFinishedWithProjectId(requestCode,
                    resultCode, projectId);
        }
    }
}
