package com.kl.kitlocate.utilities.interfaces;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.class_interface.KLLocationValue;

/**
 * The <code>IKLPeriodicResponse</code> interface reports periodic locations.
 *
 */
@KitLocateInterface
public interface IKLPeriodicResponse extends IKLAbstractResponse {

    /**
     * Handles Custom Logic (if any) when a periodic location is available.
     *
     * @param context Application context
     * @param location The newly updated Location
     */
    @KitLocateInterface
    void onPeriodicLocation(Context context, KLLocationValue location);
}
