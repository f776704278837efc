// Stand-in for Google Play services' maps UiSettings. The stand-in map draws no controls and takes no
// gestures but taps (which stay on while gestures are off, as on the real map), so these change nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
