// Stand-in for Google Play services' SupportMapFragment: a support Fragment showing the stand-in map's plain view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMap = new GoogleMap(inflater.getContext());
        return mMap.mView;
    }

    /** The map, or null before the fragment's view is made. */
    public GoogleMap getMap() {
        return mMap;
    }
}
