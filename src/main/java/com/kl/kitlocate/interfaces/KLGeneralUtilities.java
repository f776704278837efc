/*
 * Static entry points for host apps, each forwarding its arguments to a library helper:
 * ConfigProvider for setup checks, server requests, notifications and reports; DateUtils for
 * distances, speed and time formatting; and singletons for wake locks, Wi-Fi state and location
 * dialogs. Most methods return the helper's result directly. forceDelayedCallOfKitLocateService
 * and sendPushRequest instead hand their work to ConfigProvider.runAsync and return at once.
 * sendPushRequest wraps the blocking sendPushRequestAndGetResponse and reports its result through
 * a callback. Apart from the fixed version string, no method keeps state of its own.
 */
package com.kl.kitlocate.interfaces;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.kl.kitlocate.obfuscated.DateUtils;
import com.kl.kitlocate.obfuscated.EventDispatcher;
import com.kl.kitlocate.obfuscated.EventTypes;
import com.kl.kitlocate.obfuscated.LocationDialogs;
import com.kl.kitlocate.obfuscated.PlayServicesChecker;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.obfuscated.TimedEventPayload;
import com.kl.kitlocate.obfuscated.TimedValueBase;
import com.kl.kitlocate.obfuscated.UserWakeLockHolder;
import com.kl.kitlocate.utilities.interfaces.IKLServerPushApprovalResponse;

import java.util.ArrayList;

@KitLocateInterface
public class KLGeneralUtilities
{
    /**
     * A fixed string in this class; it does not read any stored or server value.
     */
    @KitLocateInterface
    public static String getKitLocateVersion()
    {
        return "5.17";
    }

    /**
     * Returns nothing and gives the caller no signal when the event has been fired.
     */
    @KitLocateInterface
    public static void forceDelayedCallOfKitLocateService(final Context context, final float fTimeInSeconds)
    {
        ConfigProvider.getInstance().runAsync(new Runnable()
        {
            @Override
            public void run()
            {
                // The delay arrives in seconds and is converted with DateUtils.secondsToMillis.
                // The event fires on a background task, so this method returns before the event is
                // fired.
                EventDispatcher.getInstance(context).fireEvent(context, EventTypes.EventType.FORCE_LOCATION_ITERATION, new TimedEventPayload(true, DateUtils.secondsToMillis(fTimeInSeconds)));
            }
        }, "forceDelayedCallOfKitLocateService");
    }

    /**
     * Returns the list ConfigProvider builds for the given developer key, unchanged.
     */
    @KitLocateInterface
    public static ArrayList<String> getAllKitLocateErrorCodes(Context context, String developerKey)
    {
        return ConfigProvider.getInstance().getSetupProblems(context, developerKey);
    }

    /**
     * Both wake-lock methods use the same UserWakeLockHolder singleton, so a stop releases what a
     * start acquired; each returns the holder's boolean result.
     */
    @KitLocateInterface
    public static boolean startWakeLockTask(Context context)
    {
        return UserWakeLockHolder.getInstance().acquire(context);
    }

    @KitLocateInterface
    public static boolean stopWakeLockTask()
    {
        return UserWakeLockHolder.getInstance().release();
    }

    @KitLocateInterface
    public static String getPackageName(Context context)
    {
        return ConfigProvider.getInstance().getPackageValue(context);
    }

    /**
     * Every overload returns meters as a float and passes its flags unchanged to DateUtils.
     */
    @KitLocateInterface
    public static float calcDistanceBetweenInMeters(float fLatitude1, float fLongitude1, float fLatitude2, float fLongitude2)
    {
        return DateUtils.distanceMeters(fLatitude1, fLongitude1, fLatitude2, fLongitude2);
    }

    @KitLocateInterface
    public static float calcDistanceBetweenInMeters(Context context, KLGeofence geo, KLLocationValue lvLocation, boolean bRemoveAccuracy)
    {
        return DateUtils.geofenceDistance(context, geo, lvLocation, bRemoveAccuracy);
    }

    @KitLocateInterface
    public static float calcDistanceBetweenInMeters(KLGeofence geo1, KLGeofence geo2)
    {
        return DateUtils.distanceBetweenGeofences(geo1, geo2);
    }

    @KitLocateInterface
    public static float calcDistanceBetweenInMeters(Context context, KLLocationValue lvFirst, KLLocationValue lvSecond, boolean bRemoveFirstAccuracy, boolean bRemoveSecondAccuracy)
    {
        return DateUtils.accuracyAdjustedDistance(context, lvFirst, lvSecond, bRemoveFirstAccuracy, bRemoveSecondAccuracy);
    }

    @KitLocateInterface
    public static float calcDistanceBetweenInMeters(Context context, float fLatitude, float fLongitude, KLLocationValue lvLocation, boolean bRemoveAccuracy)
    {
        return DateUtils.distanceToPoint(context, fLatitude, fLongitude, lvLocation, bRemoveAccuracy);
    }

    @KitLocateInterface
    public static float calcSpeedInMetersPerSecondBetweenLocations(Context context, KLLocationValue lvFirstLocation, KLLocationValue lvSecondLocation, boolean bDecreaseFirstAccuracy, boolean bDecreaseSecondAccuracy)
    {
        // Forwards both locations and both accuracy flags to DateUtils in the same order.
        return DateUtils.overlapRatio(context, lvFirstLocation, lvSecondLocation, bDecreaseFirstAccuracy, bDecreaseSecondAccuracy);
    }

    @KitLocateInterface
    public static String convertTimeToString(long timestamp)
    {
        return DateUtils.formatTimestamp(timestamp);
    }

    @KitLocateInterface
    public static String timeToHourString(long timestamp, boolean bWithMilliseconds)
    {
        return DateUtils.formatTime(timestamp, bWithMilliseconds);
    }

    @KitLocateInterface
    public static void sendDataToServer(Context context)
    {
        // Returns nothing, so any outcome of the forced communication stays inside ConfigProvider.
        ConfigProvider.getInstance().forceCommunicationWithStatistics(context);
    }

    /**
     * Blocking form of the push request; sendPushRequest calls it from an async task instead of
     * the caller's thread.
     */
    @KitLocateInterface
    public static ArrayList<ArrayList<String>> sendPushRequestAndGetResponse(Context context, ArrayList<?> alGeofences)
    {
        return ConfigProvider.getInstance().buildPayloadList(context, alGeofences);
    }

    /**
     * The callback runs from the async task, not on the caller's thread; one of approved or denied
     * is called per request, and neither is called if the request throws.
     */
    @KitLocateInterface
    public static void sendPushRequest(final Context context, final ArrayList<?> alGeofences, final IKLServerPushApprovalResponse response)
    {
        ConfigProvider.getInstance().runAsync(new Runnable()
        {
            @Override
            public void run()
            {
                ArrayList<ArrayList<String>> result = sendPushRequestAndGetResponse(context, alGeofences);
                // Only null counts as a denial; an empty list still goes to approved.
                if (result != null)
                    response.approved(result);
                else
                    response.denied();
            }
        }, "sendPushRequest");
    }

    @KitLocateInterface
    public static ArrayList<ArrayList<String>> sendDebugRequestAndGetResponse(Context context, String[] arrStringParams)
    {
        // Has the same return shape as the push request, but is built from the raw string
        // parameters.
        return ConfigProvider.getInstance().buildPayloadArray(context, arrStringParams);
    }

    @KitLocateInterface
    public static ArrayList<ArrayList<String>> getPushRequestLastResponse(Context context)
    {
        // Takes no request arguments; the list comes from ConfigProvider for this context.
        return ConfigProvider.getInstance().getAckList(context);
    }

    @KitLocateInterface
    public static boolean sendLocalNotification(final Context context, String tickerText, String contentTitle, String contentText,
                                                Intent contentIntent, int smallIconID, Bitmap largeIcon, boolean vibrate, boolean makeDefaultSound,
                                                Uri customSound, int notificationID, boolean openScreen, long openScreenInMilliseconds, long delayInMilliseconds, boolean monitorOpen, String subText)
    {
        // All sixteen arguments pass through in declaration order, and the boolean result is
        // ConfigProvider's.
        return ConfigProvider.getInstance().showNotification(context, tickerText, contentTitle, contentText, contentIntent, smallIconID, largeIcon, vibrate, makeDefaultSound,
                customSound, notificationID, openScreen, openScreenInMilliseconds, delayInMilliseconds, monitorOpen, subText);
    }

    @KitLocateInterface
    public static boolean isWifiEnabled(Context context)
    {
        return PlayServicesChecker.getInstance().isWifiEnabled(context);
    }

    @KitLocateInterface
    public static AlertDialog checkLocationProvidersEnabledAndAlertMessageIfNeeded(Activity context, boolean goToBackIfNetworkIsNotEnable, boolean isNeedSatellite)
    {
        // Hands the Activity and both flags to LocationDialogs and returns the dialog it builds.
        return LocationDialogs.createLocationAlert(context, goToBackIfNetworkIsNotEnable, isNeedSatellite);
    }

    /**
     * The id and default are wrapped together as one TimedValueBase, the key form that
     * ScopedStorage.getStringPref takes.
     */
    @KitLocateInterface
    public static String getUserSettings(Context context, long id, String defaultValue)
    {
        // A missing or empty row reads as the default.
        return new ScopedStorage(context).getStringPref(new TimedValueBase<>(id, defaultValue));
    }

    @KitLocateInterface
    public static void reportMessage(Context context, String reason, String errorCode, long timeProcessInMilliseconds)
    {
        // Adds a fixed true as the last argument; the other four pass through unchanged.
        ConfigProvider.getInstance().ignoreEvent(context, reason, errorCode, timeProcessInMilliseconds, true);
    }
}
