package it.getspl.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the fragments shown in the home screen's content frame (and in Settings). Each builds its
 * action bar in onCreateOptionsMenu, so the options menu is turned on here.
 */
public class SlidingMenuFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
