package com.kl.kitlocate.utilities.interfaces;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.class_interface.KLLocationValue;

/**
 * The <code>IKLParkingResponse</code> interface reports detected parking events.
 *
 */
@KitLocateInterface
public interface IKLParkingResponse extends IKLAbstractResponse {

    /**
     * Handles custom logic once a possible parking event has been detected.
     *
     * @param context Application context
     * @param parkingValue The possible location of the parked vehicle
     */
    @KitLocateInterface
    void parkingDetected(Context context, KLLocationValue parkingValue);

}
