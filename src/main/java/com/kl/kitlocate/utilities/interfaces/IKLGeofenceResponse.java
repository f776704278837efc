package com.kl.kitlocate.utilities.interfaces;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.class_interface.KLGeofence;

import java.util.ArrayList;

/**
 * The <code>IKLGeofenceResponse</code> interface reports geofence transitions.
 *
 */
@KitLocateInterface
public interface IKLGeofenceResponse extends IKLAbstractResponse {

    /**
     * Handles Custom Logic (if any) following an Enter Transition.
     * 
     * @param context Application context
     * @param geofences List of geofences associated with the response
     */
    @KitLocateInterface
    void geofenceIn(Context context, ArrayList<KLGeofence> geofences);

    /**
     * Handles Custom Logic (if any) following an Enter Transition when Armed.
     * 
     * @param context Application context
     * @param geofences List of geofences associated with the response
     */
    @KitLocateInterface
    void geofenceInArm(Context context, ArrayList<KLGeofence> geofences);

    /**
     * Handles Custom Logic (if any) following an Exit Transition.
     * 
     * @param context Application context
     * @param geofences List of geofences associated with the response
     */
    @KitLocateInterface
    void geofenceOut(Context context, ArrayList<KLGeofence> geofences);

    /**
     * Handles Custom Logic (if any) following an Exit Transition when Armed.
     * 
     * @param context Application context
     * @param geofences List of geofences associated with the response
     */
    @KitLocateInterface
    void geofenceOutArm(Context context, ArrayList<KLGeofence> geofences);

}
