package com.kl.kitlocate.obfuscated;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.shared.KLConstants;

/**
 * Builds the location-settings alert and compares location fixes using thresholds read from
 * storage.
 */
public class LocationDialogs {

    /**
     * Returns null when no dialog is needed: the network provider is on and GPS is not needed, or
     * GPS is needed and both providers are on.
     */
    public static AlertDialog createLocationAlert(final Activity activity, final boolean isFinish, boolean isSatelliteNeeded) {
        AlertDialog alert = null;

        int result = 0;

        if(activity == null) {
            final String msg = "Context is null!";
            throw new IllegalStateException(msg);
        }

        final LocationController.ProviderState networkState = LocationController.getNetworkState(activity);

        if (isSatelliteNeeded || !networkState.isEnabled()) {

            final LocationController.ProviderState gpsState = LocationController.getGpsState(activity);

            // Given the outer check, reaching here without needing GPS means the network provider
            // is off.
            if (!isSatelliteNeeded || !gpsState.isEnabled() || !networkState.isEnabled()) {

                String message;

                // Missing providers take precedence over disabled ones. result 1 marks a missing
                // provider, so no enable button is offered, because settings cannot add one.
                if (!networkState.isAvailable() && !gpsState.isAvailable()) {
                    message = getLocalizedString(activity, "location_alert_network_provider_and_gps_provider_missing", "Sorry, Your device is missing Network and Satellite Location Providers.");
                    result = 1;
                } else if (!networkState.isAvailable()) {
                    message = getLocalizedString(activity, "location_alert_network_provider_missing", "Sorry, Your device is missing Network Location Provider");
                    result = 1;
                } else if (isSatelliteNeeded && !gpsState.isAvailable()) {
                    message = getLocalizedString(activity, "location_alert_gps_provider_missing", "Sorry, Your device is missing Satellite Location Provider");
                    result = 1;
                } else if (!isSatelliteNeeded && !networkState.isEnabled()) {
                    message = getLocalizedString(activity, "location_alert_network_required", "Sorry, App requires Network Location");
                } else if (!networkState.isEnabled()) {
                    // Reached only when GPS is needed and the network provider is off.
                    message = getLocalizedString(activity, "location_alert_both_providers_required", "Sorry, App requires Satellite Location & Network Location");
                } else {
                    // Reached when GPS is needed, the network provider is on and GPS is off.
                    message = getLocalizedString(activity, "location_alert_gps_required", "Sorry, App requires Satellite Location");
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // Not cancelable, so the user has to pick a button.
                builder.setMessage(message).setCancelable(false).setNegativeButton(getLocalizedString(activity, "location_alert_button_cancel", "Cancel"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                // networkState was captured when the dialog was built; it is not
                                // re-read on click.
                                if (!networkState.isEnabled() && isFinish) {
                                    activity.moveTaskToBack(true);
                                }
                            }
                        });
                if (result == 0) {
                    builder.setTitle(getLocalizedString(activity, "location_alert_title", "Permission Requires"));
                    builder.setPositiveButton(getLocalizedString(activity, "location_alert_button_enable", "Enable Permission"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Opens the system location settings with request code 0; any
                                    // result goes to the activity's onActivityResult.
                                    activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                                }
                            });
                } else {
                    builder.setTitle(getLocalizedString(activity, "location_alert_title_missing_provider", "Provider Requires"));
                }
                alert = builder.create();
            }
        }

        return alert;
    }

    /**
     * the function to get String from the resources
     *
     * @param context the context
     * @param stringId the name of the string resource.
     * @param defaultString the default string
     * @return the resource string, or the default string if there is no such resource.
     */
    private static String getLocalizedString(final Context context, final String stringId, final String defaultString) {
        final Resources resources = context.getResources();
        // getIdentifier returns 0 when no such string resource exists, which selects the default
        // text.
        final int id = resources.getIdentifier(stringId, "string", context.getPackageName());
        return (id != 0) ? context.getString(id) : defaultString;
    }

    /**
     * Removes the stored alert setting and reads the related option.
     */
    public static void markAlertShown(ScopedStorage storage) {
        storage.removePref(KLConstants.locationAlertSetting);
        storage.getLongPref(KLConstants.locationAlertOption);
    }

    /**
     * the function to get the response time.
     * @param storage the help to access the storage preferences.
     * @return the stored response time in millis, or the configured response time converted to millis.
     */
    public static long getResponseTimeMillis(ScopedStorage storage) {
        final long responseMillis = storage.getLongValue(KLConstants.responseTimeSetting);

        // A positive stored value wins. Zero or a negative value falls back to the configured
        // seconds, e.g. 2.5 s gives 2500 ms.
        if (responseMillis > 0) {
            return responseMillis;
        }

        final KLLocation.ResponseTime responseTime = KLLocation.ResponseTime.getFromDB(storage);
        return DateUtils.secondsToMillis(responseTime.getResponseTimeInSeconds(storage));
    }

    /**
     * Determines whether one Location reading is better than the current Location fix.
     *
     * @param storage             so the function can access the options in the memory.
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     * @param newLocation         The new Location that you want to evaluate
     */
    public static boolean isBetterLocation(final Context context, final ScopedStorage storage, final KLLocationValue currentBestLocation, final KLLocationValue newLocation) {
        boolean ret = isBetterLocationWithThreshold(context, currentBestLocation, newLocation,
                storage.getFloatValue(KLConstants.accuracyThresholdConfig), storage.getFloatValue(KLConstants.overlapThresholdConfig));
        return ret;
    }

    /**
     * Determines whether a new Location fix shows no movement from the reference fix: its
     * accuracy circle overlaps the reference one by more than the configured fraction of its own
     * area.
     *
     * @param storage     so the function can access the options in the memory.
     * @param reference   The Location fix that movement is measured from
     * @param newLocation The new Location that you want to evaluate
     */
    public static boolean isStationary(final Context context, final ScopedStorage storage, final KLLocationValue reference, final KLLocationValue newLocation) {
        return DateUtils.accuracyOverlapFraction(context, newLocation, reference) > storage.getFloatValue(KLConstants.overlapThresholdConfig);
    }

    /**
     * Determines whether one Location reading is better than the current Location fix,
     * using at least the given accuracy threshold.
     *
     * @param storage             so the function can access the options in the memory.
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     * @param newLocation         The new Location that you want to evaluate
     */
    public static boolean isBetterLocationWithMin(final Context context, final ScopedStorage storage, final KLLocationValue currentBestLocation, final KLLocationValue newLocation, float minThreshold) {
        // The caller's minimum can raise the configured threshold but never lower it, e.g. a
        // minimum of 30 with a config of 20 gives 30.
        minThreshold = Math.max(minThreshold, storage.getFloatValue(KLConstants.accuracyThresholdConfig));

        boolean ret = isBetterLocationWithThreshold(context, currentBestLocation, newLocation,
                minThreshold, storage.getFloatValue(KLConstants.overlapThresholdConfig));
        return ret;
    }

    /**
     * Determines whether one Location reading is better than the current Location fix.
     *
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     * @param newLocation        The new Location that you want to evaluate
     * @param accuracyDiffThreshold threshold for accuracy. For instance, if the threshold is 20 meters,
     *  it works only if the new record is more than 20 meters more accurate than the existing record.
     * @param overlapRatioThreshold the overlap fraction that has to be exceeded.
     */
    public static boolean isBetterLocationWithThreshold(final Context context, final KLLocationValue currentBestLocation, final KLLocationValue newLocation, final float accuracyDiffThreshold, final float overlapRatioThreshold) {
        boolean ret = false;

        // A missing new location never counts as better.
        if (KLLocationValue.isLocationFound(newLocation)) {

            // A new location is always better than no location
            if (!KLLocationValue.isLocationFound(currentBestLocation)) {
                ret = true;
            } else {
                // Check whether the new location fix is more accurate
                if (newLocation.getAccuracyInMeters(context, false) + accuracyDiffThreshold < currentBestLocation.getAccuracyInMeters(context, false)) {
                    float overlapRatio = DateUtils.accuracyOverlapFraction(context, newLocation, currentBestLocation);
                    // The new accuracy circle must also overlap the current one by more than the
                    // threshold fraction of its own area, so a precise fix far from the current
                    // one is rejected.
                    ret = overlapRatio > overlapRatioThreshold;
                }
            }
        }

        return ret;

    }

}
