/*
 * Callback for opening a who-with dialog from GetWhoWithData and a map position.
 */
package it.getspl.map.infowindow;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.model.dao.map.infowindow.GetWhoWithData;

public interface WhoWithListener {
    public void openWhoWithDialog(GetWhoWithData getWhoWithData, LatLng position);
}
