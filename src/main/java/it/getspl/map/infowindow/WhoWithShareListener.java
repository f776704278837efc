/*
 * Callback for sharing GetWhoWithData together with the map position it belongs to.
 */
package it.getspl.map.infowindow;

import com.google.android.gms.maps.model.LatLng;

import it.getspl.model.dao.map.infowindow.GetWhoWithData;

public interface WhoWithShareListener {
    public void onShare(GetWhoWithData getWhoWithData, LatLng position);
}
