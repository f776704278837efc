package com.kl.kitlocate.utilities.interfaces;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.class_interface.KLGeofence;

/**
 * The <code>IKLAddRemoveGeofenceResponse</code> interface reports the outcome of
 * adding or removing a geofence.
 *
 */
@KitLocateInterface
public interface IKLAddRemoveGeofenceResponse extends IKLAbstractResponse {

    /**
     * Handles Custom Logic (if any) from a Successful Response.
     * 
     * @param offAir Status value reported with the response
     * @param geofence The geofence the operation was performed on
     */
    @KitLocateInterface
    void success(int offAir, KLGeofence geofence);

    /**
     * Handles Custom Logic (if any) from a Failed Response.
     * 
     * @param offAir Status value reported with the response
     * @param geofence The geofence the operation was performed on
     */
    @KitLocateInterface
    void fail(int offAir, KLGeofence geofence);

}
