package com.kl.kitlocate.obfuscated;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.kl.kitlocate.class_interface.KLGeofence;
import com.kl.kitlocate.receivers.KLBroadcastReceiver;
import com.kl.kitlocate.services.KLAccelerometerService;
import com.kl.kitlocate.services.KLLocationService;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLAddRemoveGeofenceResponse;
import com.kl.kitlocate.utilities.interfaces.IKLSuccessFailResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton holding two single-thread executors plus helpers for setup checks,
 * notices, schedules, squelch timing and geofence add/remove. Most helpers read or write
 * ScopedStorage and log state changes there.
 */
public class ConfigProvider {
    private static final String LOG_TAG = ConfigProvider.class.getSimpleName() + ": ";
    /**
     * Shared instance.
     */
    private static ConfigProvider instance = null;
    /**
     * Central executor.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Secondary executor.
     */
    private final ExecutorService secondaryExecutor = Executors.newSingleThreadExecutor();

    /**
     * Singleton constructor.
     */
    private ConfigProvider() {
        super();
    }

    /**
     * Static shared instance getter.
     *
     * @return a KitLocate instance
     */
    public static synchronized ConfigProvider getInstance() {
        // The method is synchronized, so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new ConfigProvider();
        }
        return instance;
    }

    /**
     * Run synchronously on the central executor, waiting for completion.
     *
     * @param job  the Runnable to execute
     * @param name the description of the task
     */
    public void runSync(final Runnable job, final String name) {
        // Blocks the caller until the job finishes on the central thread. Interruption restores
        // the interrupt flag and job exceptions are rethrown unchecked. It must
        // not be called from a job already running on the central executor, because that single
        // thread would wait on itself.
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    job.run();
                }
            }).get();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (final ExecutionException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Run asynchronously on the central executor.
     *
     * @param job  the Runnable to execute
     * @param name the description of the task
     */
    public void runAsync(final Runnable job, final String name) {
        // Jobs run one at a time, in submission order, on one thread shared with runSync.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                job.run();
            }
        });
    }

    /**
     * Run asynchronously on the secondary executor.
     *
     * @param job  the Runnable to execute
     * @param name the description of the task
     */
    public void runAsyncSecondary(final Runnable job, final String name) {
        // Runs independently of the central executor, so there is no ordering between jobs on the
        // two executors.
        secondaryExecutor.execute(new Runnable() {
            @Override
            public void run() {
                job.run();
            }
        });
    }

    /**
     * Handle any side effect work for a user deleted response.
     *
     * @param context   the Context of the caller
     * @param localData a ScopedStorage instance
     * @param apiKey    the developer API key of the caller
     * @param wasActive an indicator of whether the user had been active before deletion
     */
    public void handleUserDeleted(final Context context, final ScopedStorage localData, final String
            apiKey, boolean wasActive) {
        localData.clearConfig();
        localData.deleteReceived(KLGeofence.Received.SERVER);
        // Read after reset and geofence deletion. The user-changed event fires only when a usable
        // ID was found at that point.
        String uid = getUniqueId(context);
        if (isUsableId(uid)) {
            clearUniqueId(localData);
            if (isUsableId(uid)) {
                // log the user deletion
                localData.executeKeyedIf("ERR_USER_DELETED", new String[]{apiKey, uid}, KLConstants.LOG_USER_DELETED);
            }
            // notify that the user changed
            EventDispatcher.getInstance(context).fireEvent(context, EventTypes.EventType.USER_CHANGED, new
                    ActiveResult(wasActive));
        }
    }

    /**
     * Parse uuid.
     *
     * @param uuidStr UUID String to de-serialize
     * @return UUID object for String or null if it was not valid
     */
    public UUID parseUuid(final String uuidStr) {

        // Both null and malformed input yield null instead of throwing.
        UUID uuid = null;

        try {
            uuid = UUID.fromString(uuidStr);
        } catch (final IllegalArgumentException e) {
            // not valid uuid
        } catch (final NullPointerException e) {
            // not valid uuid
        }

        return uuid;
    }

    /**
     * Validate uuid.
     *
     * @param uuidStr UUID String to validate
     * @return true if it was a valid UUID, false otherwise
     */
    public boolean isValidUuid(final String uuidStr) {
        return parseUuid(uuidStr) != null;
    }

    /**
     * Get the list of known setup/configuration problems for an user.
     *
     * @param context the Context of the caller
     * @param key     the developer key
     * @return a list of setup problems (empty if none)
     */
    public ArrayList<String> getSetupProblems(final Context context, final String key) {
        // Every check also records its state and logs changes, so calling this has storage side
        // effects. WRITE_EXTERNAL_STORAGE is recorded but never added to the results.
        final ArrayList<String> results = new ArrayList<String>();
        // configuration
        if (!isValidUuid(key)) {
            results.add("Developer key is not in the format of UUID " + key);
        }
        // permissions
        if (!checkAndRecordPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE",
                KLConstants.PER_WRITE_EXTERNAL_STORAGE, "WRITE_EXTERNAL_STORAGE")) {
            // recorded only, not reported
        }
        // hardware
        String simState = checkSimState(context);
        if (simState != null) {
            results.add("Missing sim in Device, error: " + simState);
        }
        if (!checkAndRecordPermission(context, "android.permission.INTERNET", KLConstants.PER_INTERNET, "INTERNET")) {
            results.add("Missing permission android.permission.INTERNET");
        }
        if (!checkAndRecordPermission(context, "android.permission.READ_PHONE_STATE", KLConstants.PER_READ_PHONE_STATE,
                "READ_PHONE_STATE")) {
            results.add("Missing permission android.permission.READ_PHONE_STATE");
        }
        if (!checkAndRecordPermission(context, "android.permission.RECEIVE_BOOT_COMPLETED", KLConstants
                .PER_RECEIVE_BOOT_COMPLETED, "RECEIVE_BOOT_COMPLETED")) {
            results.add("Missing permission android.permission.RECEIVE_BOOT_COMPLETED");
        }
        if (!checkAndRecordPermission(context, "android.permission.ACCESS_COARSE_LOCATION",
                KLConstants.PER_ACCESS_COARSE_LOCATION, "ACCESS_COARSE_LOCATION")) {
            results.add("Missing permission android.permission.ACCESS_COARSE_LOCATION");
        }
        if (!checkAndRecordPermission(context, "android.permission.ACCESS_FINE_LOCATION",
                KLConstants.PER_ACCESS_FINE_LOCATION, "ACCESS_FINE_LOCATION")) {
            results.add("Missing permission android.permission.ACCESS_FINE_LOCATION");
        }

        if (!ConfigProvider.getInstance().checkReceiverEnabled(context, KLBroadcastReceiver
                .class, KLConstants.PER_KITLOCATE_BROADCAST_RECEIVER,
                "PER_KITLOCATE_BROADCAST_RECEIVER")) {
            results.add("Missing receiver com.kl.receivers.KLBroadcastReceiver");
        }

        // optional
        if (!checkAndRecordPermission(context, "android.permission.CHANGE_WIFI_STATE",
                KLConstants.PER_CHANGE_WIFI_STATE, "CHANGE_WIFI_STATE")) {
            results.add("Missing permission android.permission.CHANGE_WIFI_STATE");
        }
        if (!checkAndRecordPermission(context, "android.permission.ACCESS_WIFI_STATE",
                KLConstants.PER_ACCESS_WIFI_STATE, "ACCESS_WIFI_STATE")) {
            results.add("Missing permission android.permission.ACCESS_WIFI_STATE");
        }
        if (!checkAndRecordPermission(context, "android.permission.ACCESS_NETWORK_STATE",
                KLConstants.PER_ACCESS_NETWORK_STATE, "ACCESS_NETWORK_STATE")) {
            results.add("Missing permission android.permission.ACCESS_NETWORK_STATE");
        }
        if (!checkAndRecordPermission(context, "android.permission.WAKE_LOCK", KLConstants.PER_WAKE_LOCK,
                "WAKE_LOCK")) {
            results.add("Missing permission android.permission.WAKE_LOCK");
        }

        // services
        if (!checkServiceDeclared(context, KLLocationService.class, KLConstants.PER_LOCATION_SERVICE,
                "PER_LOCATION_SERVICE")) {
            results.add("Missing service com.kl.services.KLLocationService");
        }
        if (!checkServiceDeclared(context, KLAccelerometerService.class, KLConstants.PER_ACCELEROMETER_SERVICE,
                "PER_ACCELEROMETER_SERVICE")) {
            results.add("Missing service com.kl.services.KLAccelerometerService");
        }

        // push
        results.addAll(PushRegistration.collectMissingComponents(context, true));

        // location availability and state
        LocationController.ProviderState gpsState = LocationController.getGpsState(context);
        // Availability is checked first, so a device without the provider reports only that it is
        // missing, not also disabled.
        if (!gpsState.isAvailable()) {
            results.add("Device location satellite is missing");
        } else if (!gpsState.isEnabled()) {
            results.add("User location satellites is disabled");
        }

        LocationController.ProviderState networkState = LocationController.getNetworkState(context);
        if (!networkState.isAvailable()) {
            results.add("Device location network is missing");
        } else if (!networkState.isEnabled()) {
            results.add("User location network is disabled");
        }

        return results;
    }

    /**
     * Log the setup problems (blocking or async).
     *
     * @param context a Context to use
     * @param key     the API key to use
     * @param async   true to run in separate thread, false to invoke on the calling thread.
     */
    public void logSetupProblems(final Context context, final String key, boolean async) {
        // With async false, run() executes on the calling thread and the Thread is never started.
        // The storage and package-manager work then blocks the caller.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> items = getSetupProblems(context, key);
                for (String item : items) {
                    Logger.log(item, true);
                }
            }
        });
        if (async) {
            t.start();
        } else {
            t.run();
        }
    }

    /**
     * Check the sim state and log it when it changed.
     *
     * @param context the Context of the caller
     * @return the SIM state name when not ready, null otherwise
     */
    public String checkSimState(final Context context) {
        ScopedStorage localData = new ScopedStorage(context);
        String simStateName = null;
        // -1 stays when there is no telephony service. simStateName is then null, so no problem is
        // reported.
        int simState = -1;
        TelephonyManager teleMgr = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (teleMgr != null) {
            simState = teleMgr.getSimState();
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    simStateName = "ABSENT";
                    break;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    simStateName = "NETWORK_LOCKED";
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    simStateName = "PIN_REQUIRED";
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    simStateName = "PUK_REQUIRED";
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    simStateName = "READY";
                    break;
                default:
                    simStateName = "UNKNOWN";
                    break;
            }
        }
        // log a state change
        int lastSimState = localData.getIntPref(KLConstants.SIM_STATE);
        // Stores and logs only when the state differs from the stored one. A stored -1 logs every
        // call, including when no telephony service exists and -1 is stored again.
        if (lastSimState == -1 || lastSimState != simState) {
            localData.setIntPref(KLConstants.SIM_STATE, simState);
            // Only READY is logged as enabled. Every other state, and no service, is logged as
            // disabled.
            if (simState == TelephonyManager.SIM_STATE_READY) {
                localData.executeSingle("PER_SIM_STATE", simStateName,
                        KLConstants.LOG_STATE_ENABLED);
            } else {
                localData.executeSingle("PER_SIM_STATE", simStateName,
                        KLConstants.LOG_STATE_DISABLED);
            }
        }
        // return SIM state when not ready
        return simState == TelephonyManager.SIM_STATE_READY ? null : simStateName;
    }

    /**
     * Get my stored package name.
     *
     * @param context the Context of the caller
     * @return the previously saved package name
     */
    public String getPackageValue(final Context context) {
        ScopedStorage localData = new ScopedStorage(context);
        // The key is scoped by the running application's package name.
        return localData.getStringPref(KLConstants.PACKAGE_NAME.setValue(context
                .getApplicationContext().getPackageName()));
    }

    /**
     * Force the backend statistics communication.
     *
     * @param context the Context of the caller
     */
    public void forceCommunicationWithStatistics(final Context context) {
        EventDispatcher.getInstance(context).fireEvent(context, EventTypes.EventType
                .FORCE_COMMUNICATION_WITH_STATISTICS);
    }

    /**
     * Ignore an event.  Does nothing.
     *
     * @param context          a Context
     * @param tag              the event tag
     * @param endPoint         the end point ID
     * @param requestTimestamp the request timestamp
     * @param wasActive        an indicator of if we had an active event before ignoring it
     */
    public void ignoreEvent(final Context context, final String tag, final String
            endPoint, final long requestTimestamp, final boolean wasActive) {
        // do nothing
    }

    /**
     * Build a request for the given geofences when server info is available.
     *
     * @param context   the Context of the caller
     * @param geofences the geofences to include
     * @return the rows of the result, or null if no server info is available
     */
    public ArrayList<ArrayList<String>> buildPayloadList(final Context context, final
    ArrayList<?> geofences) {
        // null means no server info, while a non-null result is the sync output. Callers must tell
        // these apart.
        if (hasServerConfig(context)) {
            return GeofenceServerSync.pushServerGeofences(context, geofences);
        } else {
            return null;
        }
    }

    /**
     * Build a request for the given IDs when server info is available.
     *
     * @param context the Context of the caller
     * @param ids     the array of IDs
     * @return the rows of the result, or null if no server info is available
     */
    public ArrayList<ArrayList<String>> buildPayloadArray(final Context context, final String[] ids) {
        if (hasServerConfig(context)) {
            return GeofenceServerSync.debugRequest(context, ids);
        } else {
            return null;
        }
    }

    /**
     * Return an ACKACK push response list if one was stored.
     *
     * @param context a Context to use
     * @return an ACKACK push response list if one was stored, null otherwise
     */
    public ArrayList<ArrayList<String>> getAckList(final Context context) {
        String content = new ScopedStorage(context).getStringPref(KLConstants.ACK_RESPONSE);
        ArrayList<ArrayList<String>> ackList = RegistrationSync.parseRows(content);
        // The first row needs at least two fields and a first field of "ACKACK", ignoring case. A
        // row of ["ackack", "x"] passes; ["ACKACK"] alone does not.
        if (ackList != null && ackList.size() > 0 && ackList.get(0).size() > 1 &&
                ackList.get(0).get(0).equalsIgnoreCase("ACKACK")) {
            return ackList;
        } else {
            return null;
        }
    }

    /**
     * Show a notification.  Set the tickerText to null to ignore it.  Set the contentTitle to
     * null to use the Application name.
     *
     * @param context          a Context to use (eg. from the intent)
     * @param tickerText       the text to show when the notice is 1st delivered
     * @param contentTitle     the title to use for this notice
     * @param contentText      the text to use for this notice
     * @param intent           the Intent to use for the action
     * @param iconId           the integer resource ID for the icon
     * @param iconLarge        a Bitmap for a large icon (or null to skip)
     * @param useVibrate       true to use vibration
     * @param useSound         true to use sound
     * @param soundUri         a sound URI to override sound
     * @param id               the integer to use for this notice
     * @param sendWakeLock     true to send a wake lock, false otherwise
     * @param wakeLockDuration the time in milliseconds to wake the device
     * @param scheduledDelay   delay added to the notice time
     * @param savePushTs       indicator to save the push TS
     * @param subText          push subtext
     * @return true if the notice was sent, false otherwise
     */
    public boolean showNotification(
            final Context context,
            final String tickerText,
            final String contentTitle,
            final String contentText,
            final Intent intent,
            final int iconId,
            final Bitmap iconLarge,
            final boolean useVibrate,
            final boolean useSound,
            final Uri soundUri,
            final int id,
            final boolean sendWakeLock,
            final long wakeLockDuration,
            final long scheduledDelay,
            final boolean savePushTs,
            final String subText) {
        // Any Throwable, including platform errors from either build path, is logged and turns
        // into a false return instead of propagating.
        try {
            // The delay only shifts the time shown on the notice. The notice is still posted
            // immediately.
            long when = Clock.getInstance().getTime() + scheduledDelay;
            // default to app name if no title was given
            String title = contentTitle;
            if (title == null) {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                ApplicationInfo info = null;
                try {
                    info = packageManager.getApplicationInfo(context.getPackageName(), 0);
                } catch (final PackageManager.NameNotFoundException e) {
                    // fall back below
                }
                title = (String) (info != null ? packageManager.getApplicationLabel(info) : "unknown");
            }
            if (savePushTs) {
                ScopedStorage localData = new ScopedStorage(context);
                localData.executeSingle("PUSH_SENT",
                        DateUtils.formatDateDefault(new Date()), KLConstants.LOG_PUSH_SENT);
                // The last push time is refreshed only while its stored value is non-negative, so
                // a negative stored value stays in place.
                if (localData.getLongPref(KLConstants.LAST_PUSH_TIME) >= 0) {
                    localData.setLongPref(KLConstants.LAST_PUSH_TIME, Clock.getInstance().getTime());
                }
            }
            //  Send wake lock to make sure they can see the notice
            if (sendWakeLock) {
                // The wake lock object is not kept, so it acts only through its constructor.
                new TimedWakeLock(context, TimedWakeLock.getFlags(true), wakeLockDuration,
                        "Notification", KLConstants.NOTIFICATION_WAKE_LOCK);
            }

            //  Send the notice
            Notification notification = null;
            final NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Request code 0 with FLAG_UPDATE_CURRENT means notices whose intents compare equal
            // share one PendingIntent, and the latest call replaces its extras. A null intent
            // becomes an empty Intent, the same one the foreground notice below uses.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, intent == null ? new Intent() : intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            //  Build the notification
            if (KLConstants.USE_NOTIFICATION_BUILDER) {
                //  Compat method
                NotificationHelper.Builder builder = new NotificationHelper.Builder(context);
                builder.setContentIntent(pendingIntent);
                builder.setSmallIcon(iconId);
                if (iconLarge != null)
                    builder.setLargeIcon(iconLarge);
                if (tickerText != null)
                    builder.setTicker(tickerText);
                builder.setWhen(when);
                // The builder path marks the notice ongoing, while the direct path makes it
                // auto-cancel. Changing one path does not change the other.
                builder.setOngoing(true);
                builder.setContentTitle(title);

                //  Subtext
                if (subText != null) {
                    builder.setSubText(subText);
                }

                //  Sound URI takes priority over the default sound
                boolean soundSet = false;
                if (soundUri != null) {
                    builder.setSound(soundUri);
                    soundSet = true;
                }

                //  Vibrate
                int defaults = 0;
                if (useVibrate)
                    defaults |= Notification.DEFAULT_VIBRATE;

                //  Backup plan to set sound is by using defaults
                if (useSound && !soundSet)
                    defaults |= Notification.DEFAULT_SOUND;
                if (defaults != 0)
                    builder.setDefaults(defaults);
                builder.setContentText(contentText);
                // The big-text style is applied only with build(). buildLegacy() shows the plain
                // content text.
                if (KLConstants.USE_BIG_TEXT_STYLE) {
                    builder.setStyle(new NotificationHelper.BigTextStyle().setBigText(contentText));
                    notification = builder.build();
                } else {
                    notification = builder.buildLegacy();
                }
            } else {
                //  Directly create the notification
                notification = new Notification();
                notification.icon = iconId;
                if (tickerText != null) {
                    notification.tickerText = tickerText;
                }
                notification.when = when;
                boolean soundSet = false;
                if (soundUri != null) {
                    notification.sound = soundUri;
                    soundSet = true;
                }
                if (useSound && !soundSet)
                    notification.defaults |= Notification.DEFAULT_SOUND;
                if (useVibrate)
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.setLatestEventInfo(context, title, contentText, pendingIntent);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            }

            //  Send the message
            notificationManager.notify(id, notification);

            return true;
        } catch (final Throwable e) {
            logError(context, "145", e);
            return false;
        }
    }

    /**
     * See if weekday is in range for inclusion.
     *
     * @param localData a ScopedStorage object
     * @return true if weekday is in range for inclusion
     */
    public boolean isDayScheduleActive(final ScopedStorage localData) {
        int part1 = localData.getIntValue(KLConstants.WEEKDAY_START);
        int part2 = localData.getIntValue(KLConstants.WEEKDAY_STOP);
        return isDayInRange(part1, part2, Calendar.getInstance());
    }

    /**
     * See if calendar weekday is in range for inclusion.
     *
     * @param weekdayStart the start weekday
     * @param weekdayStop  the stop weekday
     * @param now          a calendar time
     * @return true if weekday of calendar object is in range for inclusion
     */
    public boolean isDayInRange(final int weekdayStart, final int weekdayStop, final Calendar now) {
        // DAY_OF_WEEK here is 1 (Sunday) to 7, unlike the 0-based squelch lists. There is no wrap:
        // a start greater than the stop never matches unless one of them is -1. Example: 2 to 6
        // matches Monday to Friday.
        return isInRange(now.get(Calendar.DAY_OF_WEEK), weekdayStart, weekdayStop, -1);
    }

    /**
     * See if time is in range for inclusion.
     *
     * @param localData a ScopedStorage object
     * @return true if time is in range for inclusion
     */
    public boolean isTimeScheduleActive(final ScopedStorage localData) {
        int start = localData.getIntValue(KLConstants.TIME_START);
        int stop = localData.getIntValue(KLConstants.TIME_STOP);
        return isTimeInRange(start, stop, Calendar.getInstance());
    }

    /**
     * See if calendar time HHmm is in range for inclusion.
     *
     * @param timeStart start time
     * @param timeStop  stop time
     * @param now       a calendar time
     * @return true if time of calendar object is in range for inclusion
     */
    public boolean isTimeInRange(int timeStart, int timeStop, final Calendar now) {
        boolean result = true;
        // Equal start and stop means the schedule is always active.
        if (timeStart == timeStop) {
            // no-op
        } else {
            // calculate our time heuristic
            int hhmm = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
            // Example for the wrap: start 2330, stop 0130. At 0045, hhmm 45 is below the start and
            // becomes 2445, and the stop becomes 2530, so it is inside. At 1200, hhmm becomes
            // 3600, so it is outside. At 2345, hhmm is unchanged and is inside. Both ends are
            // inclusive.
            if (timeStart > timeStop) {
                // have to handle the case where selections are 2330 to 0130 for example
                // logically skipping 0131-2329
                if (timeStart > hhmm) {
                    hhmm += 2400;
                }
                timeStop += 2400;
            }
            // A start of -1 always matches. A stop of -1 with a non-negative start is shifted to
            // 2399 by the wrap branch, so it matches only from the start until midnight.
            result = isInRange(hhmm, timeStart, timeStop, -1);
        }
        return result;
    }

    /**
     * See if value is in range for inclusion in range (or uses exclude value to mean everything).
     *
     * @param value       the value to include
     * @param start       the start range
     * @param stop        the stop range
     * @param excludeFlag the exclude flag
     * @return true if value is in range for inclusion
     */
    private boolean isInRange(final int value, final int start, final int stop, final int excludeFlag) {
        // Both bounds are inclusive. If either bound equals excludeFlag, every value matches.
        return start == excludeFlag || stop == excludeFlag ||
                (start <= value && value <= stop);
    }

    /**
     * Determine if any sort of server info is available.
     *
     * @param context a Context to use
     * @return true if any server info is available, false if no server info is available
     */
    public boolean hasServerConfig(final Context context) {
        return !new ScopedStorage(context).getStringValue(KLConstants.SERVER_INFO).equalsIgnoreCase("") ||
                !new ScopedStorage(context).getStringValue(KLConstants.SERVER_INFO_SECONDARY).equalsIgnoreCase(
                        "");
    }

    /**
     * Check/record a permission
     *
     * @param context       a Context to use
     * @param permission    the permission to check
     * @param timedPrefKey  the pref key to store
     * @param idDescription the ID description
     * @return true if the permission is present, false otherwise
     */
    public boolean checkAndRecordPermission(Context context, String permission, TimedValueBase<DefaultableBoolean> timedPrefKey,
                                            String idDescription) {
        boolean present = false;
        try {
            //  Check to see if permission exists
            if (context.checkCallingOrSelfPermission(permission) ==
                    PackageManager.PERMISSION_GRANTED) {
                present = true;
            } else {
                present = false;
            }
            //  Check against manifest
            if (!present) {
                // A permission counts as present if it is granted or merely requested in the
                // manifest. A declared permission the user has not granted is therefore reported
                // and recorded as present.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context
                        .getPackageName(), PackageManager.GET_PERMISSIONS);
                if (packageInfo.requestedPermissions != null) {
                    for (final String currPermission : packageInfo.requestedPermissions) {
                        if (currPermission.equals(permission)) {
                            present = true;
                        }
                    }
                }
            }
            //  Record to local storage
            recordPermissionState(context, "PER_" + idDescription, timedPrefKey, present);
        } catch (final Throwable t) {
            // If anything throws before recording, no state is stored, and the value of present at
            // that point is returned.
            logError(context, "314", t);
        }
        return present;
    }

    /**
     * Record a permission state in local storage and log permission changes for support.
     *
     * @param context       the Context to use
     * @param idStr         the permission id string
     * @param timedPrefKey  the shared preference key to store
     * @param lastCheckFlag the result from the most recent permission check
     */
    public void recordPermissionState(final Context context, final String idStr, final
    TimedValueBase<DefaultableBoolean> timedPrefKey, final boolean lastCheckFlag) {
        updateStoredFlag(context, idStr, timedPrefKey, lastCheckFlag, KLConstants.LOG_STATE_ENABLED,
                KLConstants.LOG_STATE_DISABLED, "1", "0");
    }

    /**
     * Track a permission or configuration change using a shared preference.
     *
     * @param context         the Context to use
     * @param idStr           the permission id string
     * @param timedPrefKey    the shared preference key to store
     * @param lastCheckFlag   the result from the most recent permission check
     * @param onTimedEvent    the local device storage key to update when the preference is true
     * @param offTimedEvent   the local device storage key to update when the preference is false
     * @param onStorageValue  the local device storage value to use when the preference is true
     * @param offStorageValue the local device storage value to use when the preference is false
     */
    public void updateStoredFlag(final Context context, final String idStr,
                                 final TimedValueBase<DefaultableBoolean> timedPrefKey,
                                 final boolean lastCheckFlag, final TimedValue<Boolean>
                                         onTimedEvent,
                                 final TimedValue<Boolean> offTimedEvent, final String
                                         onStorageValue,
                                 final String offStorageValue) {
        final ScopedStorage localData = new ScopedStorage(context);
        DefaultableBoolean prefFlag = localData.getObjectPref(timedPrefKey);
        // A log entry is written only on the first check, while the stored flag is still the
        // default, or when the result flips. It is then stored as non-default. Example: default
        // then true logs "1"; true again logs nothing; false then logs "0".
        if (prefFlag.isDefaultFlag() || prefFlag.isValue() != lastCheckFlag) {
            //  record setting as it has changed
            if (lastCheckFlag) {
                localData.executeSingle(idStr, onStorageValue, onTimedEvent);
            } else {
                localData.executeSingle(idStr, offStorageValue, offTimedEvent);
            }
            localData.setObjectPref(timedPrefKey, DefaultableBoolean.of(lastCheckFlag, false));
        }
    }

    /**
     * Check a service declared in manifest.
     *
     * @param context       a Context to use
     * @param classObj      the class object to check
     * @param timedPrefKey  a preference key to store
     * @param idDescription a description to use in key
     * @return true if the service was found in the manifest, false otherwise
     */
    public boolean checkServiceDeclared(Context context, Class<?> classObj, TimedValueBase<DefaultableBoolean> timedPrefKey,
                                        String idDescription) {
        boolean present = false;
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            // An explicit Intent for the class resolves only when the service is declared in this
            // app's manifest. A null PackageManager yields false, which is still recorded.
            Intent checkIntent = new Intent(context, classObj);
            final List<ResolveInfo> services = packageManager
                    .queryIntentServices(checkIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (services != null && services.size() > 0) {
                present = true;
            }
        }
        // Callers pass descriptions already starting with "PER_", matching the "PER_" prefix that
        // checkAndRecordPermission adds, so all these log keys share that prefix.
        recordPermissionState(context, idDescription, timedPrefKey, present);
        return present;
    }

    /**
     * Log an init call together with the pending init value, then clear the pending value.
     *
     * @param localData a ScopedStorage instance
     * @param firstArg  the first value to log
     * @param secondArg the second value to log
     */
    public void logInitCall(final ScopedStorage localData, final String firstArg, final String secondArg) {
        String pending = localData.getStringPref(KLConstants.PENDING_INIT);
        // A missing pending value is logged as the text "null". It is removed afterwards, so it is
        // logged only once.
        localData.executeKeyedIf("FUN_INIT", new String[]{pending == null ? "null" : pending, firstArg, secondArg},
                KLConstants.LOG_INIT);
        localData.removePref(KLConstants.PENDING_INIT);
    }

    /**
     * Save the unique session ID when it changed (or when forced).
     *
     * @param context the Context of the caller
     * @param id      the ID to save (null is saved as empty)
     * @param force   true to save even if unchanged
     */
    public void saveUniqueSessionId(final Context context, String id, final boolean force) {
        ScopedStorage localData = new ScopedStorage(context);
        String storedId = localData.getStringPref(KLConstants.UNIQUE_SESSION_ID);
        // Null is treated as empty before comparing, and the comparison ignores case, so "ABC"
        // replacing "abc" is saved only when force is set.
        if (id == null) {
            id = "";
        }
        if (force || storedId == null || !storedId.equalsIgnoreCase(id)) {
            localData.executeSingle("UUSID", id, KLConstants.LOG_UNIQUE_SESSION_ID);
            localData.setStringPref(KLConstants.UNIQUE_SESSION_ID, id);
            EventDispatcher.getInstance(context).fireEvent(context, EventTypes.EventType.SAVE_UNIQUE_ID);
        }
    }

    /**
     * Check if an ID is set and not the default value.
     *
     * @param id the ID to check
     * @return true if the ID can be used
     */
    public boolean isUsableId(final String id) {
        // Null, empty and the default value, compared ignoring case, are all unusable.
        return id != null ? !id.equalsIgnoreCase(KLConstants.UNIQUE_ID.getValue()) && !id.equalsIgnoreCase("")
                : false;
    }

    /**
     * Get the stored unique ID.
     *
     * @param context the Context of the caller
     * @return the stored unique ID
     */
    public String getUniqueId(final Context context) {
        return readUniqueId(new ScopedStorage(context));
    }

    /**
     * Read the stored unique ID.
     *
     * @param localData a ScopedStorage instance
     * @return the stored unique ID
     */
    public String readUniqueId(final ScopedStorage localData) {
        return localData.getStringPref(KLConstants.UNIQUE_ID);
    }

    /**
     * Remove the stored unique ID.
     *
     * @param localData a ScopedStorage instance
     */
    public void clearUniqueId(final ScopedStorage localData) {
        localData.removePref(KLConstants.UNIQUE_ID);
    }

    /**
     * Store a new unique ID if it differs from the stored one.
     *
     * @param context   the Context of the caller
     * @param localData a ScopedStorage instance
     * @param id        the new ID
     * @return true if the ID was stored, false otherwise
     */
    public boolean updateUniqueId(final Context context, final ScopedStorage localData, final String id) {
        // Rejects null and the default. A new ID is stored, and the user-ID change is propagated,
        // only when the stored ID is unusable or differs ignoring case.
        if (id != null && !id.equalsIgnoreCase(KLConstants.UNIQUE_ID.getValue())) {
            String storedId = readUniqueId(localData);
            if (!isUsableId(storedId) || !storedId.equalsIgnoreCase(id)) {
                localData.setStringPref(KLConstants.UNIQUE_ID, id);
                UserIdSync.onUserIdChanged(context, id);
                return true;
            }
        }
        return false;
    }

    /**
     * Take a service out of foreground mode and remove its notice.
     *
     * @param service the Service (or null)
     */
    public void stopForegroundService(final Service service) {
        if (service != null) {
            service.stopForeground(true);
        }
    }

    private void unusedHook(final Context context, final boolean enable, final boolean log) {
    }

    /**
     * Show a foreground service notice when enabled.
     *
     * @param servicePackage a package
     * @param notifTag       a notification type indicator
     */
    public void showServiceNotice(ServicePackage servicePackage, ServiceComponent notifTag) {
        ScopedStorage localData = new ScopedStorage(servicePackage.getService());
        boolean showNotice = localData.getBooleanPref(KLConstants.SHOW_SERVICE_NOTICE);
        if (showNotice) {
            // The title is the service class's simple name and the ID comes from notifTag. The
            // same icon requirement applies.
            showForegroundNotification(servicePackage.getService(),
                    servicePackage.getService().getClass().getSimpleName(),
                    servicePackage.describe(notifTag),
                    false, notifTag.getCode());
        }
    }

    /**
     * Start a foreground service with text and icon from local storage.
     *
     * @param service a Service to foreground
     */
    public void startForegroundService(Service service) {
        unusedHook(service, false, true);
        ScopedStorage localData = new ScopedStorage(service);
        // attempt to activate foreground service
        boolean showNotice = localData.getBooleanPref(KLConstants.SHOW_FOREGROUND_NOTICE);
        if (showNotice) {
            // Every service started here uses the same notification ID. The return value is
            // ignored, so a missing icon leaves the service in the background silently.
            showForegroundNotification(service, localData.getStringPref(KLConstants
                    .FOREGROUND_TITLE), localData.getStringPref(KLConstants.FOREGROUND_TEXT), false, 156212);
        }
    }

    /**
     * Get the version code of the application package.
     *
     * @param context the context of the caller
     * @return the package version code, or -1 if not found
     */
    public int getVersionCode(final Context context) {
        int version = -1;
        try {
            final PackageManager manager = context.getPackageManager();
            final PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            // nothing to do
        }
        return version;
    }

    /**
     * Log the current battery state when logging is enabled and the interval has passed.
     *
     * @param context   the context of the caller
     * @param localData a ScopedStorage instance
     */
    public void reportBatteryState(final Context context, final ScopedStorage localData) {
        boolean check = localData.getBooleanValue(KLConstants.LOG_BATTERY);
        if (check) {
            // An interval above 0 logs at most once per interval and stamps the time only when it
            // logs. Exactly 0 logs on every call. A negative value never logs.
            float seconds = localData.getFloatValue(KLConstants.BATTERY_LOG_INTERVAL);
            boolean log = true;
            if (seconds > 0f) {
                long now = Clock.getInstance().getCurrentTimeMillis();
                long lastState = localData.getLongPref(KLConstants.LAST_BATTERY_LOG);
                if (Clock.getInstance().isElapsed(now, lastState, DateUtils
                        .secondsToMillis(seconds))) {
                    localData.setLongPref(KLConstants.LAST_BATTERY_LOG, now);
                } else {
                    log = false;
                }
            } else if (seconds == 0) {
                // do nothing
            } else {
                log = false;
            }
            if (log) {
                try {
                    Context appContext = context.getApplicationContext();
                    // Registering a null receiver only returns the last sticky battery intent;
                    // nothing stays registered. Missing extras read as -1.
                    Intent batteryIntent = appContext.registerReceiver(null, new IntentFilter
                            (Intent.ACTION_BATTERY_CHANGED));
                    if (batteryIntent != null) {
                        int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
                        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int plugIn = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        // Example: level 85 and scale 100 log "85/100, " followed by the plugged,
                        // health and status codes.
                        localData.executeSingle("BATTERY",
                                level + "/" + scale + ", " + plugIn + ", " + health + ", " +
                                        status, KLConstants.LOG_BATTERY);
                    }
                } catch (final Throwable t) {
                    logErrorToStore(localData, "390", t);
                }
            }
        }
    }

    /**
     * Retrieve the drawable ID from a resource name.
     *
     * @param context      the context of the caller
     * @param resourceName the resource of the drawable to find
     * @return the drawable ID for the drawable resource name or 0 if name was a bad value.
     */
    private int getDrawableId(Context context, String resourceName) {
        // 0 means no icon. getIdentifier also returns 0 when the name is not found.
        return resourceName == null || resourceName.equalsIgnoreCase("") ? 0 : context
                .getResources().getIdentifier(resourceName,
                        "drawable", context.getPackageName());
    }

    /**
     * Show a simple notification for a Service that calls startForeground.
     *
     * @param service          the Service that needs to start foreground mode
     * @param contentTitle     the heading text
     * @param contentText      the description text
     * @param wakeWithIconSave true to send a wake lock first
     * @param notificationId   the ID of the notification
     * @return true if the service was put in foreground, false if no icon is configured
     */
    private boolean showForegroundNotification(Service service, String contentTitle,
                                               String contentText,
                                               boolean wakeWithIconSave,
                                               int notificationId) {
        //  Icon Id
        boolean result = false;
        // Without a configured icon, the service is not put in the foreground and false is
        // returned.
        ScopedStorage localData = new ScopedStorage(service);
        int iconId = getDrawableId(service, localData.getStringPref(KLConstants.FOREGROUND_ICON));
        //  Only show the notice when an icon is configured
        if (iconId != 0) {
            //  Send wake event
            if (wakeWithIconSave) {
                // The wake lock duration is fixed at 5000 ms here.
                new TimedWakeLock(service, TimedWakeLock.getFlags(true), 5000, "Notification",
                        KLConstants.NOTIFICATION_WAKE_LOCK);
            }
            //  Send the notice
            Notification notification = null;
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(service, 0, new Intent(),
                            PendingIntent.FLAG_UPDATE_CURRENT);
            if (KLConstants.USE_NOTIFICATION_BUILDER) {
                //  Compat
                NotificationHelper.Builder builder = new NotificationHelper.Builder(service);
                builder.setContentIntent(pendingIntent);
                builder.setSmallIcon(iconId);
                builder.setOngoing(false);
                builder.setContentTitle(contentTitle);
                builder.setWhen(Clock.getInstance().getTime());
                builder.setContentText(contentText);
                if (KLConstants.USE_BIG_TEXT_STYLE) {
                    notification = builder.build();
                } else {
                    notification = builder.buildLegacy();
                }
            } else {
                //  Old
                notification = new Notification();
                notification.icon = iconId;
                notification.setLatestEventInfo(service, contentTitle, contentText, pendingIntent);
                notification.flags = Notification.FLAG_ONGOING_EVENT;
            }
            //  Send out the notice
            service.startForeground(notificationId, notification);
            //  Indicate success
            result = true;
        }
        return result;
    }

    /**
     * Get the delay time in milliseconds to squelch an event based on local device definition.
     *
     * @param localData a ScopedStorage instance
     * @return delay time in milliseconds
     */
    public long getSquelchDelay(final ScopedStorage localData) {
        // gather all the squelch data
        boolean squelchEnabled = localData.getBooleanValue(KLConstants.SQUELCH_ENABLED);
        String weeklyStartHHmm = localData.getStringValue(KLConstants.SQUELCH_WEEKLY_START);
        String weeklyStopHHmm = localData.getStringValue(KLConstants.SQUELCH_WEEKLY_STOP);
        long squelchDefaultSeconds = localData.getLongValue(KLConstants.SQUELCH_DEFAULT_SECONDS);
        long squelchRandomSeconds = localData.getLongValue(KLConstants.SQUELCH_RANDOM_SECONDS);
        Calendar now = Calendar.getInstance();
        // return result
        return computeSquelchDelay(
                localData,
                squelchEnabled,
                weeklyStartHHmm,
                weeklyStopHHmm,
                squelchDefaultSeconds,
                squelchRandomSeconds,
                now);
    }

    /**
     * Compute the delay time in milliseconds to squelch an event from squelch data.
     *
     * @param localData             a ScopedStorage instance
     * @param squelchEnabled        true if squelch is enabled
     * @param weeklyStartHHmm       csv for weekly squelch start
     * @param weeklyStopHHmm        csv for weekly squelch stop
     * @param squelchDefaultSeconds default squelch seconds
     * @param squelchRandomSeconds  random squelch randomness
     * @param now                   current time as calendar object
     * @return delay time in milliseconds
     */
    public long computeSquelchDelay(
            final ScopedStorage localData,
            final boolean squelchEnabled,
            final String weeklyStartHHmm,
            final String weeklyStopHHmm,
            final long squelchDefaultSeconds,
            final long squelchRandomSeconds,
            final Calendar now) {
        // day of week index:
        // 0 - sunday
        // 1 - monday
        // 2 - tuesday
        // 3 - wednesday
        // 4 - thursday
        // 5 - friday
        // 6 - saturday

        long squelchMillis = -1;
        int dowLocalTS = 0;
        int hhmmLocalTS = 0;
        boolean inDowSchedule = true;
        int startDOW = -1;
        int startHHmm = -1;
        int stopDOW = -1;
        int stopHHmm = -1;
        int dowWalk = 0;
        int daysAway = 0;

        // Both strings must be non-null. An empty string for either means no schedule, and -1 is
        // returned. A list of seven entries is per weekday starting Sunday, and a negative entry
        // means no start or stop that day. A count other than 1 or 7 leaves that side unset while
        // the schedule still counts as active.
        if (squelchEnabled && !weeklyStartHHmm.equalsIgnoreCase("") && !weeklyStopHHmm
                .equalsIgnoreCase("")) {
            //  Squelching is enabled, check schedule
            //  Current timestamp values - need to account for 0=sunday for weekday index
            dowLocalTS = now.get(Calendar.DAY_OF_WEEK) - 1;
            hhmmLocalTS = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
            inDowSchedule = true;
            startDOW = -1;
            startHHmm = -1;
            stopDOW = -1;
            stopHHmm = -1;
            dowWalk = 0;
            daysAway = 0;
            //  Break dow values into arrays in case they have weekly schedule
            String[] startOfWeekHHmm = weeklyStartHHmm.split(",");
            String[] endOfWeekHHmm = weeklyStopHHmm.split(",");
            //  Check start time against current
            if (startOfWeekHHmm.length == 1) {
                //  Daily schedule, current schedule essentially starts today
                startDOW = dowLocalTS;
                // A one-entry list applies every day. The start is taken as today without
                // comparing it to now; only a negative value turns the schedule off, and the stop
                // check narrows the window. Integer.valueOf throws NumberFormatException for
                // anything but a plain integer, spaces included, and nothing in this method
                // catches it.
                startHHmm = Integer.valueOf(startOfWeekHHmm[0]);
                inDowSchedule = startHHmm >= 0;
            } else if (startOfWeekHHmm.length == 7) {
                //  Weekly schedule, check yesterday/today for active schedule
                startDOW = dowLocalTS;
                // Weekday index 0 is Sunday. Today's start counts only when it is 0 or more and
                // already reached; otherwise the most recent earlier day with a start is used.
                // Example: on Wednesday (3) with starts "-1,900,-1,-1,-1,-1,-1", Tuesday is
                // skipped (daysAway 1) and Monday's 900 becomes the start (startDOW 1).
                startHHmm = Integer.valueOf(startOfWeekHHmm[dowLocalTS]);
                if (startHHmm >= 0 && hhmmLocalTS >= startHHmm) {
                    inDowSchedule = true;
                } else {
                    //  Walk past until we find start, up to 6 days
                    daysAway = 0;
                    inDowSchedule = false;
                    for (int idx = 0; idx < 6; idx++) {
                        startDOW--;
                        if (startDOW < 0) {
                            startDOW = 6;
                        }
                        startHHmm = Integer.valueOf(startOfWeekHHmm[startDOW]);
                        if (startHHmm >= 0) {
                            inDowSchedule = true;
                            break;
                        } else {
                            daysAway++;
                        }
                    }
                    //  Check today
                    if (!inDowSchedule) {
                        startHHmm = Integer.valueOf(startOfWeekHHmm[dowLocalTS]);
                        startDOW = dowLocalTS;
                        if (startHHmm >= 0) {
                            inDowSchedule = true;
                        }
                    }
                }
            } else {
                //  Unknown day count
            }
            //  If we had a start schedule, check the end schedule
            if (inDowSchedule) {
                //  Check stop time against current
                if (endOfWeekHHmm.length == 1) {
                    //  Daily schedule
                    stopHHmm = Integer.valueOf(endOfWeekHHmm[0]);
                    if (stopHHmm >= 0) {
                        int hhmmCompare = hhmmLocalTS;
                        int stopCompare = stopHHmm;
                        // The daily window is half-open, [start, stop), and wraps past midnight by
                        // adding 2400. Example: start 2200, stop 0600. At 0100 the compare is 2500
                        // < 3000, so inside. At 2300 it is 2300 < 3000, so inside. At 1200 it is
                        // 3600, so outside. At exactly the stop time it is outside. A negative
                        // stop leaves the window open.
                        if (stopHHmm < startHHmm) {
                            //  Schedule runs past midnight
                            if (hhmmLocalTS < startHHmm) {
                                hhmmCompare += 2400;
                            }
                            stopCompare += 2400;
                        }
                        if (!(startHHmm <= hhmmCompare && hhmmCompare < stopCompare)) {
                            inDowSchedule = false;
                        }
                    }
                } else if (endOfWeekHHmm.length == 7) {
                    //  Weekly schedule, check yesterday/today for active schedule
                    stopHHmm = Integer.valueOf(endOfWeekHHmm[dowLocalTS]);
                    // Once today's stop is reached, the window ends, whichever day the start came
                    // from.
                    if (stopHHmm >= 0 && stopHHmm <= hhmmLocalTS) {
                        inDowSchedule = false;
                    } else {
                        //  Look for days away matching schedules
                        if (daysAway >= 0) {
                            // Walks back from today over the daysAway days skipped during the
                            // start search. If any of them has a stop, the window that began on
                            // startDOW has already closed. dowLocalTS is reused as the walking
                            // index, so after this block it no longer holds today.
                            for (int idx = 0; idx < daysAway; idx++) {
                                dowLocalTS--;
                                if (dowLocalTS < 0) {
                                    dowLocalTS = 6;
                                }
                                if (Integer.valueOf(endOfWeekHHmm[dowLocalTS]) >= 0) {
                                    inDowSchedule = false;
                                    break;
                                }
                            }
                        }
                        //  Check yesterday, if we walked days
                        if (inDowSchedule && daysAway > 0) {
                            dowLocalTS--;
                            if (dowLocalTS < 0) {
                                dowLocalTS = 6;
                            }
                            if (Integer.valueOf(endOfWeekHHmm[dowLocalTS]) >= startHHmm) {
                                inDowSchedule = false;
                            }
                        }
                    }
                } else {
                    //  Unknown day count
                }
            }
            //  Compute difference between now and stop time
            if (inDowSchedule) {
                int nextStopHHmm = -1;
                dowWalk = 0;
                //  Check current day against schedule
                if (endOfWeekHHmm.length == 1) {
                    //  Daily schedule, current schedule essentially starts today
                    nextStopHHmm = Integer.valueOf(endOfWeekHHmm[0]);
                    stopDOW = startDOW;
                    // Example for an overnight daily window with stop 0600: at 0100 hhmm is below
                    // the stop, so dowWalk stays 0. At 2300 it is above, so the stop is counted on
                    // the next day.
                    if (hhmmLocalTS > nextStopHHmm) {
                        //  Stop time is on the next day
                        dowWalk = 1;
                    } else {
                        //  We are in range for schedule on this day
                    }
                } else if (endOfWeekHHmm.length == 7) {
                    //  Weekly schedule
                    nextStopHHmm = Integer.valueOf(endOfWeekHHmm[startDOW]);
                    stopDOW = startDOW;
                    if (nextStopHHmm < 0 || nextStopHHmm < hhmmLocalTS) {
                        //  Find the next end schedule that is defined
                        dowWalk = 0;
                        for (int idx = 0; idx < 7; idx++) {
                            stopDOW++;
                            if (stopDOW > 6) {
                                stopDOW = 0;
                            }
                            dowWalk++;
                            nextStopHHmm = Integer.valueOf(endOfWeekHHmm[stopDOW]);
                            if (nextStopHHmm >= 0) {
                                break;
                            }
                        }
                    } else {
                        //  We are in range for schedule on this day
                        dowWalk = 0;
                    }
                } else {
                    //  Unknown day count
                    dowWalk = 0;
                    stopDOW = startDOW;
                }
                //  Compute difference between now and the stop time in seconds
                long diffHoursSeconds = (dowWalk * 24 + (nextStopHHmm / 100 - hhmmLocalTS /
                        100)) * 3600L;
                long diffMinutesSeconds = (nextStopHHmm % 100 - hhmmLocalTS % 100) * 60L;
                long totalSquelchSeconds = diffHoursSeconds + diffMinutesSeconds;
                // A positive distance is capped at the default when the default is positive.
                // Example: 29700 seconds with a default of 3600 gives 3600. A distance of zero or
                // less falls back to the default, which may itself be zero or less and then yields
                // no squelch.
                if (totalSquelchSeconds > 0) {
                    if (squelchDefaultSeconds > 0) {
                        //  Limit to the default squelch seconds
                        totalSquelchSeconds = Math.min(squelchDefaultSeconds,
                                totalSquelchSeconds);
                    }
                } else {
                    totalSquelchSeconds = squelchDefaultSeconds;
                }
                if (totalSquelchSeconds > 0) {
                    long randomSeconds = squelchRandomSeconds;
                    // A positive random value adds jitter in [0, r - 1] seconds; 60 adds 0 to 59.
                    // A negative value adds jitter in [-(|r| - 1), |r| - 1]; -60 adds -59 to 59,
                    // so the total can shrink and can reach zero or below.
                    if (randomSeconds != 0) {
                        if (randomSeconds > 0) {
                            randomSeconds = Math.abs((new Random().nextLong() % randomSeconds));
                        } else {
                            randomSeconds = new Random().nextLong() % Math.abs(randomSeconds);
                        }
                    }
                    totalSquelchSeconds += randomSeconds;
                    squelchMillis = DateUtils.secondsToMillis(totalSquelchSeconds);
                }

                //  Log the computed squelch
                localData.executeKeyedIf("SQUELCH", new String[]{
                                String.valueOf(startDOW), String.valueOf(startHHmm),
                                String.valueOf(stopDOW), String.valueOf(nextStopHHmm),
                                String.valueOf(dowWalk), String.valueOf(hhmmLocalTS),
                                String.valueOf(totalSquelchSeconds),
                                String.valueOf(squelchMillis)},
                        KLConstants.LOG_SQUELCH);
            }
            //  No-op when enabled but days do not have schedule defined
        } else {
            //  Squelch is not enabled
        }
        // Returns -1 when squelch is disabled, a schedule string is empty, now is outside the
        // schedule, or the computed seconds are not positive. Otherwise the value is in
        // milliseconds.
        return squelchMillis;
    }

    /**
     * Log an error message locally.
     *
     * @param context the Context to use
     * @param idStr   the string for the log
     * @param t       the Throwable to log (or null to log just the text)
     */
    public void logError(Context context, String idStr, Throwable t) {
        if (context != null) {
            logErrorToStore(new ScopedStorage(context), idStr, t);
        }
    }

    /**
     * Log an error message locally.
     *
     * @param localData a ScopedStorage object to use
     * @param idStr     the string for the log
     * @param t         the Throwable to log (or null to log just the text)
     */
    public void logErrorToStore(ScopedStorage localData, String idStr, Throwable t) {
        if (idStr != null) {
            // The library version is part of the key, so the same ID under different versions is
            // kept apart.
            localData.executeSingle("E_" + KLConstants.getKitLocateVersion(),
                    idStr, KLConstants.LOG_ERROR);
        }
        if (t != null) {
            String idExc = t.getMessage();
            boolean canLogExceptions = localData.getBooleanValue(KLConstants.LOG_EXCEPTION);
            if (canLogExceptions) {
                //  Filter of error IDs that must not be recorded
                String excFilter = localData.getStringValue(KLConstants.EXCEPTION_FILTER);
                boolean canRecord = true;
                if (excFilter == null || excFilter.equalsIgnoreCase("")) {
                    //  No filters
                } else if (idStr == null || excFilter.contains("," + idStr + ",")) {
                    canRecord = false;
                }
                //  Record exception if allowed
                if (canRecord) {
                    localData.executeSingle("EH_" + KLConstants.getKitLocateVersion() + "_" + idStr, idExc,
                            KLConstants.LOG_EXCEPTION);
                }
            }
        }
    }

    /**
     * Add Geofence handler.  Only geofences from the USER source are stored.
     *
     * @param context  the Context to use
     * @param geofence the KLGeofence to add
     * @param push     a response object (or null)
     * @return true if the geofence was added
     */
    public boolean addGeofence(final Context context, final KLGeofence geofence,
                               final IKLAddRemoveGeofenceResponse push) {
        boolean added = false;
        //  Bail if no geofence
        if (geofence == null) {
            //  IGNORE - MISSING_GEOFENCE
        } else {
            ScopedStorage localData = new ScopedStorage(context);
            long rowId = -1;
            //  Store only USER geofences
            if (geofence.isFromUser()) {
                // Non-USER geofences keep rowId -1 and therefore always report failure.
                rowId = localData.saveGeofence(geofence);
            }
            // The add attempt is logged whether or not it succeeds.
            localData.executeKeyedIf("GEOFENCING_ADD", geofence.
                    toStringArray(), KLConstants.LOG_GEOFENCE_ADD);
            //  Base add results on saved value
            if (rowId != -1) {
                added = true;
                //  Force a location iteration to pick up the new geofence
                if (GeofenceFeature.getInstance().isActive(localData)) {
                    EventDispatcher.getInstance(context).fireEvent(context,
                            EventTypes.EventType.FORCE_LOCATION_ITERATION, new TimedEventPayload(true));
                }
            } else {
                added = false;
            }
        }

        // notify the listener
        if (push != null) {
            // A null geofence reaches the listener as fail(-1, null).
            if (added) {
                push.success(0, geofence);
            } else {
                push.fail(-1, geofence);
            }
        }
        return added;
    }

    /**
     * Check whether a receiver is enabled.
     *
     * @param context       a Context to use
     * @param classObj      the receiver class to check
     * @param timedPrefKey  a preference key to store
     * @param idDescription a description to use in key
     * @return true if the receiver was found and is enabled, false otherwise
     */
    public boolean checkReceiverEnabled(Context context, Class<?> classObj,
                                        TimedValueBase<DefaultableBoolean> timedPrefKey,
                                        String idDescription) {
        boolean enabled = false;
        try {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ActivityInfo receiverInfo = null;
                receiverInfo = packageManager.getReceiverInfo(new ComponentName(context,
                        classObj), PackageManager.GET_RECEIVERS);
                if (receiverInfo != null) {
                    // A receiver that is not declared throws NameNotFoundException, yields false,
                    // and is still recorded below.
                    enabled = receiverInfo.enabled;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            //  No-op
        }
        ConfigProvider.getInstance().recordPermissionState(context, idDescription,
                timedPrefKey, enabled);
        return enabled;
    }

    /**
     * Remove a geofence.  Only geofences from the USER source can be removed.
     *
     * @param context  a Context to use
     * @param geofence the geofence to remove
     * @param push     the IKLAddRemoveGeofenceResponse listener (or null)
     * @return true if the geofence was deleted, false otherwise
     */
    public boolean removeGeofence(final Context context, final KLGeofence geofence,
                                  final IKLAddRemoveGeofenceResponse push) {
        //  Defaults
        boolean deleted = false;
        String idsTag = "no geofence";
        ScopedStorage localData = new ScopedStorage(context);
        if (geofence != null) {
            if (geofence.getReceived().equals(KLGeofence.Received.USER)) {
                if (localData.deleteGeofenceRow(geofence)) {
                    deleted = true;
                    idsTag = String.valueOf(
                            geofence
                                    .getIDPrimary());
                } else {
                    idsTag = "delete fail";
                }
            } else {
                //  Remove not supported from any other source than user
                idsTag = "not user";
            }
        }
        //  Notify the listener if they attached one
        if (push != null) {
            // The listener is notified before the attempt is logged. The log is written in every
            // case, with "no geofence", "not user", "delete fail" or the primary ID.
            if (deleted) {
                push.success(0, geofence);
            } else {
                push.fail(-1, geofence);
            }
        }

        localData.executeSingle("GEOFENCING_DELETE_ONE", idsTag, KLConstants.LOG_GEOFENCE_DELETE);

        return deleted;
    }

    /**
     * See if runtime is able to continue running.
     *
     * @param localData a ScopedStorage object for storage
     * @return true if the developer key is valid and the app is registered, false otherwise
     */
    public boolean isServiceReady(ScopedStorage localData) {
        // Requires both a UUID-formatted developer key and the registered flag.
        boolean onboarded = isValidUuid(localData.getStringPref(KLConstants.DEVELOPER_KEY)) &&
                localData.getObjectPref(KLConstants.REGISTERED).isValue();
        if (onboarded) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Send sync if due.
     *
     * @param context the Context to use
     * @param push    the IKLSuccessFailResponse to notify success or fail
     */
    public void sendSyncIfDue(final Context context, final IKLSuccessFailResponse push) {
        boolean canSend = false;
        ScopedStorage localData = new ScopedStorage(context);
        long heartbeatStorage = localData.getLongValue(KLConstants.SYNC_HEARTBEAT);
        // A negative heartbeat never sends, and 0 always sends. A positive heartbeat counts calls
        // within the period. Example: with limit 3, the stored count goes 1, 2, 3 while sending,
        // then the fourth call is blocked and the count keeps rising until the period elapses and
        // it restarts at 1. LAST_SYNC_TIME is only read here.
        if (heartbeatStorage >= 0) {
            canSend = true;
            if (heartbeatStorage != 0) {
                //  Count sends within the heartbeat period, reset when it elapsed
                long currTimestamp = Clock.getInstance().getCurrentTimeMillis();
                long heartbeatTS = localData.getLongValue(KLConstants.LAST_SYNC_TIME);
                int heartbeatSkips = 0;
                boolean elapsed;
                if (Clock.getInstance().isElapsed(currTimestamp, heartbeatTS, heartbeatStorage)) {
                    elapsed = true;
                } else {
                    heartbeatSkips = localData.getIntPref(KLConstants.SYNC_SEND_COUNT);
                    elapsed = false;
                }
                if (heartbeatSkips >= localData.getIntValue(KLConstants.SYNC_SEND_LIMIT)) {
                    //  Limit reached, only send when the heartbeat period elapsed
                    canSend = elapsed;
                }
                localData.setIntPref(KLConstants.SYNC_SEND_COUNT, ++heartbeatSkips);
            }
        } else {
            canSend = false;
        }
        if (canSend) {
            ThresholdResult result = new ThresholdResult(EventDispatcher.getInstance(context).query(context,
                    EventTypes.QueryType.COMMUNICATION_SYNC_SEND_COMBINED));
            if (result.getComplete()) {
                push.success(result.getLevel());
            } else {
                push.fail(result.getLevel());
            }
        } else {
            // push must be non-null, because every path calls it.
            push.fail(ResultCode.COOL_DOWN.getCode());
        }
    }
}
