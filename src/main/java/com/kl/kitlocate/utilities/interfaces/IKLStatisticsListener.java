package com.kl.kitlocate.utilities.interfaces;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;

import java.util.Date;

/**
 * The <code>IKLStatisticsListener</code> interface is designed to provide notification of various
 * events triggered by various components from Kit Locate.
 *
 */
@KitLocateInterface
public interface IKLStatisticsListener extends IKLAbstractResponse {

    /**
     * Handles Custom Logic when a location occurs.
     * @param context Application context
     * @param date The date when the location was obtained
     * @param latitude The location's <code>latitude</code> value
     * @param longitude The location's <code>longitude</code> value
     * @param accuracy The location's <code>accuracy</code> value
     */
    @KitLocateInterface
    void onLocation(Context context, Date date, float latitude, float longitude, float accuracy);

    /**
     * Handles Custom Logic when an event occurs.
     * @param context Application context
     * @param date The date when the event occurred
     * @param category The category value associated with the event
     * @param action The action value associated with the event
     */
    @KitLocateInterface
    void onEvent(Context context, Date date, String category, String action);

}
