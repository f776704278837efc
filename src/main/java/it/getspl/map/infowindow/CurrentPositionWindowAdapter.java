package it.getspl.map.infowindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import it.getspl.R;

/**
 * The map's own info window for the user's position marker (marker type 5): the position icon in
 * the map's default window frame.
 */
public class CurrentPositionWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context mContext;

    public CurrentPositionWindowAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null keeps the default frame; getInfoContents fills it.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        ImageView icon = new ImageView(mContext);
        icon.setImageResource(R.drawable.my_location_icon);
        return icon;
    }
}
