package it.getspl.map;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The radar screen's map fragment, added in code into {@code radar_map_container}. The map view it
 * shows draws no surface of its own, so nothing needs to be laid over it to keep it from showing
 * black behind the screen's other views: it is the plain {@link SupportMapFragment}.
 */
public class TransparentSupportMapFragment extends SupportMapFragment {
}
