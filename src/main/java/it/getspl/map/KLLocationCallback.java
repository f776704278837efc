/*
 * Callbacks for KitLocate events: periodic and single location fixes with their context, and
 * geofence entry and exit with raw ArrayLists.
 */
package it.getspl.map;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;

import java.util.ArrayList;

public interface KLLocationCallback {
    void gotPeriodicLocation(Context context, KLLocationValue klLocationValue);
    void gotSingleLocation(Context context, KLLocationValue klLocationValue);
    void geofenceIn(Context context, ArrayList storeInArray);
    void geofenceOut(Context context, ArrayList storeOutArray);
}
