// Stand-in for Google Maps' SupportMapFragment: a support-v4 Fragment showing the stand-in GoogleMap's plain view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(getActivity());
        return map.getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.release();
        map = null;
    }

    /**
     * The map, from onCreateView to onDestroyView; null otherwise.
     */
    public final GoogleMap getMap() {
        return map;
    }
}
