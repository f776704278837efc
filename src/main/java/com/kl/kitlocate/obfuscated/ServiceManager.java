package com.kl.kitlocate.obfuscated;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kl.kitlocate.obfuscated.EventTypes.QueryType;
import com.kl.kitlocate.shared.KLConstants;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Keeps track of having only 1 of each service at a time and deciding which service should be run
 */
public final class ServiceManager {
    private static final String TAG = ServiceManager.class.getSimpleName() +  ": ";

    private static final ServiceManager INSTANCE = new ServiceManager();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keyed by service class simple name, one entry per started Service. It is in memory only, so
     * after a process restart it is empty and isGroupWorking relies on stored times.
     */
    protected final HashMap<String, ServicePackage> servicePackages = new HashMap<>();

    public void onServiceCreate(Service service) {
        new ScopedStorage(service).executeSingle("SERVICE_LIFECYCLE", "onServiceCreate - " + service.getClass().getSimpleName(), KLConstants.logServiceLifecycle);
    }

    public void onServiceDestroy(Service service) {
        new ScopedStorage(service).executeSingle("SERVICE_LIFECYCLE", "onServiceDestroy - " + service.getClass().getSimpleName(), KLConstants.logServiceLifecycle);
    }

    /**
     * The work leaves the calling thread. handleStartCommand is synchronized, so concurrent start
     * commands run one at a time.
     */
    public int onServiceStartCommand(final Service service, final Intent intent) {
        new ScopedStorage(service).executeSingle("SERVICE_LIFECYCLE", "onServiceStartCommand - " + service.getClass().getSimpleName(), KLConstants.logServiceLifecycle);
        // run contents in separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleStartCommand(service, intent);
            }
        }).start();
        return Service.START_NOT_STICKY;
    }

    /**
     * Called when {@code service} finishes running.
     *
     * @param service the service that finished running
     */
    public synchronized void refreshServices(Service service, ScopedStorage events, ResultBatch result) {
        // These flags feed finishService: sameTypeRepeat becomes enableRestart and
        // requestRescheduled becomes markOnly. Both stay false when KitLocate is disabled or not
        // ready, and the group is then stopped.
        boolean shouldStopGroup = true;
        boolean sameTypeRepeat = false;
        boolean requestRescheduled = false;

        if ((isKitLocateEnabled(service) && ConfigProvider.getInstance().isServiceReady(events))) {

            // reset the components selected by the callbacks
            for (ResultFilter cb : result.getCallbacks()) {
                // Each matched component has its alarm cancelled, its start counter bumped and its
                // state cleared before any request below is scheduled.
                startMatchingComponents(service, events, cb);
            }

            requestRescheduled = false;
            sameTypeRepeat = false;

            for (TimedRequest trig : result.getRequests()) {
                final TriggerType triggerType = trig.getRequest().getSensorType();

                ResultFilter filter = new ResultFilter() {
                    public boolean accepts(ServiceComponent component) {
                        return component.getSensorType() == triggerType;
                    }
                };

                // schedule the request only while a component of the same trigger type is active
                if (hasActiveComponent(events, filter) && canStart(service, events, trig) && !sameTypeRepeat) {
                    sameTypeRepeat = trig.getRequest().getServiceClass().getSimpleName().equalsIgnoreCase(result.getRequest().getServiceClass().getSimpleName());
                }

                // Latches true once any request names the finished component; finishService then
                // leaves that component's active flag and task untouched.
                requestRescheduled = !requestRescheduled && trig.getRequest().equals(result.getRequest()) ? true : requestRescheduled;
            }

            shouldStopGroup = false;
        }
        // Written before finishService so a later isGroupWorking sees a stop time at or after the
        // start time.
        events.setLongPref(result.getRequest().getStopTimeKey(), Clock.getInstance().now());
        finishService(events, result.getRequest(), sameTypeRepeat, requestRescheduled);

        // KitLocate is disabled or not ready: stop the group
        if (shouldStopGroup) {
            stopGroup(service, result.getRequest().getGroup());
        }
    }

    /**
     * Handles the start command, once a unique service has been started.
     *
     * @param service The current service
     * @param intent  The intent that started the service
     */
    private synchronized void handleStartCommand(Service service, Intent intent) {
        ScopedStorage events = new ScopedStorage(service);

        ServiceComponent serviceType = null;
        int startCount = -1;

        if (intent != null) {
            String action = intent.getAction();
            if (action != null && !action.equalsIgnoreCase("")) {
                // The action must be exactly a ServiceComponent constant name, as createIntent
                // sets it; any other non-empty action makes valueOf throw.
                serviceType = ServiceComponent.valueOf(action);
            }

            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("SERVICE_KEY")) {
                startCount = extras.getInt("SERVICE_KEY");
            }
        }

        // createIntent always sets both the action and SERVICE_KEY. Without them the service stops
        // without touching stored state.
        if (serviceType == null || startCount == -1) {    // sanity check
            service.stopSelf();
            return;
        }

        String serviceName = service.getClass().getSimpleName();
        int currentStartCount = getStartCount(events, serviceType);

        events.executeKeyedIf("HB_SERVICE_MANAGER", new String[]{"innerServiceStartCommand" , serviceType.name(), serviceType.getServiceClass().getSimpleName(), serviceName, String.valueOf(startCount), String.valueOf(currentStartCount)}, KLConstants.logServiceManager);

        // Several components share one service class, so the action's class is checked against the
        // service that actually received the intent.
        if (serviceType.getServiceClass().getSimpleName().equalsIgnoreCase(serviceName)) { // only proceed if it is the proper service
            ServicePackage servicePackage = servicePackages.get(serviceName);

            if (servicePackage == null) {
                servicePackage = new ServicePackage(service);
                servicePackages.put(serviceName, servicePackage);
            }

            servicePackage.acquireComponent(serviceType);

            // cancelAlarm increments the stored counter, so an intent built before the latest
            // cancel is ignored. Example: an intent built with 3, then one reset, leaves the
            // counter at 4.
            if (currentStartCount == startCount) { // is correct counter
                // A successful start clears the group's restart window, so shouldRestartGroup
                // counts from zero next time.
                resetRestartWindow(events, serviceType.getGroup());

                ConfigProvider.getInstance().showServiceNotice(servicePackage, serviceType);
                events.setLongPref(serviceType.getStartTimeKey(), Clock.getInstance().now());
                events.removePref(serviceType.getLastStartKey());

                serviceType.getStrategy().handleIntent(service, intent, serviceType);
            } else {
                // This undoes the acquisition above; the service stops only if no other component
                // still holds it.
                if (!servicePackage.releaseComponent(serviceType)){
                    service.stopSelf();
                    servicePackages.remove(serviceName);
                }
            }
        } else {
            service.stopSelf();
        }
    }

    /**
     * Releases {@code serviceType} from its service package and stops the service once nothing uses it.
     *
     * @param enableRestart if true the service is kept running
     * @param markOnly      if true the component stays marked active and its task is not stopped
     */
    private void finishService(ScopedStorage events, ServiceComponent serviceType, boolean enableRestart, boolean markOnly) {
        serviceType.getStrategy().waitForCompletion();

        String serviceName = serviceType.getServiceClass().getSimpleName();
        ServicePackage servicePackage = servicePackages.get(serviceName);

        // With no package, only the problem is logged and the stored state is left as is.
        if (servicePackage != null ) {
            if (!markOnly) {
                events.setBooleanPref(serviceType.getActiveKey(), false);
                serviceType.getStrategy().stopTask(servicePackage.getService());
            }

            boolean isRunning = servicePackage.releaseComponent(serviceType);

            if (!isRunning) {
                // The service stops only when nothing holds it, stopIdleService is on and no
                // same-type request was started directly.
                if (events.getBooleanValue(KLConstants.stopIdleService) && !enableRestart) {
                    ConfigProvider.getInstance().stopForegroundService(servicePackage.getService());

                    servicePackage.getService().stopSelf();
                    servicePackages.remove(serviceName);
                }
            }
        } else {
            events.executeSingle("SERVICE_MANAGER_PROBLEM", "onServiceFinish - cannot find servicePackage!!!, Type " + serviceType.name(), KLConstants.logServiceManagerProblem);
        }
    }

    /**
     * Returns if enabled
     *
     * @return {@code true} if enabled
     */
    public boolean isGroupEnabled(ScopedStorage events, ServiceGroup group) {
        return events.getBooleanPref(group.getEnabledKey());
    }

    private void setGroupEnabled(ScopedStorage events, ServiceGroup group, boolean value) {
        events.setBooleanPref(group.getEnabledKey(), value);
    }

    public void startGroup(Context context, ServiceGroup group)  {
        startGroupDelayed(context, group, -1, false, true);
    }

    /**
     * Starts the group and performs the {@code callable}
     *
     * @param callable   action to run when deciding on starting
     * @return result of {@code callable}, or {@code null} if nothing was done
     */
    public <T> T runWithGroup(Context context, ServiceGroup group, boolean enforce, Callable<T> callable) {
        T callResult;
        if (callable == null) {
            startGroupDelayed(context, group, -1, enforce, true);
            callResult = null;
        } else {
            callResult = startGroupAndRun(context, group, -1, enforce, true, callable);
        }

        return callResult;
    }

    /**
     * Common start code
     *
     * @param group      group to start/refresh
     * @param timeMillis if not negative, the delay before the service starts
     * @param enforce    when starting just do it
     * @param fallback   if no delay was given, fallback to what we have in settings, else compute
     */
    private synchronized void startGroupDelayed(final Context context, final ServiceGroup group, long timeMillis, boolean enforce, boolean fallback) {
        startGroupAndRun(context, group, timeMillis, enforce, fallback, new Callable<Void>(){
            @Override public Void call() throws Exception{
                return null; // nothing to do
            }
        });
    }

    /**
     * Common start code
     *
     * @param group      group to start/refresh
     * @param timeMillis if not negative, the delay before the service starts
     * @param enforce    when starting just do it
     * @param fallback   if no delay was given, fallback to what we have in settings, else compute
     * @param callable   action to run when deciding on starting
     * @return result of {@code callable}, or {@code null} if nothing was done
     */
    private synchronized <T> T startGroupAndRun(Context context, ServiceGroup group, long timeMillis, boolean enforce, boolean fallback, final Callable<T> callable) {
        ScopedStorage events = new ScopedStorage(context);

        T callResult = null;

        boolean shouldStart = true;

        if (group.isActive()) {
            // nothing to do slash do not reset alarm
            shouldStart = false;
        } else  {
            boolean resetIsNeeded = enforce && events.getBooleanValue(KLConstants.resetOnEnforcedStart);

            // A disabled group is not reset, but shouldStart stays true, so it is enabled and
            // scheduled below.
            if (!isGroupEnabled(events, group)) {
                // nothing to do
            } else if (resetIsNeeded) { // reset received
                startComponentsOf(context, group, events);
            } else {
                // need to handle only if nothing working properly
                boolean workingProperly = isGroupWorking(events, group);
                if (workingProperly) {
                    shouldStart = false; // do not reset
                } else {
                    startComponentsOf(context, group, events);
                }
            }

            if (shouldStart) {
                ServiceComponent mainType = group.getPrimaryComponent();

                // A non-negative timeMillis wins. With fallback, the defaultResponseTime setting
                // comes next; if that is still negative, the group computes the delay. Example:
                // startGroup(COMMUNICATION) with defaultResponseTime -1 gives 0 and a direct
                // start.
                long timeToWaitMillis = timeMillis;
                if (fallback && timeToWaitMillis < 0) {
                    timeToWaitMillis = events.getLongValue(KLConstants.defaultResponseTime);
                }
                if (timeToWaitMillis < 0) {
                    timeToWaitMillis = group.computeDelay(events);
                }

                // Schedule next execution
                setGroupEnabled(events, group, true);
                canStart(context, events, new TimedRequest(mainType, timeToWaitMillis));

                events.setLongPref(group.getTimestampKey(), Clock.getInstance().now());

                if (callable != null) {
                    try {
                        callResult = callable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        return callResult;
    }

    /**
     * Call to stop the services
     */
    public synchronized void stopGroup(Context context, ServiceGroup group) {
        ScopedStorage events = new ScopedStorage(context);
        // Once the group is disabled, later canStart calls refuse to schedule. startComponentsOf
        // cancels alarms and finishes every component of the group.
        setGroupEnabled(events, group, false);

        startComponentsOf(context, group, events);
    }

    /**
     * Attempts to decide if the services is working properly
     *
     * @return true if it is working properly, or if nothing is running it should be running
     */
    public synchronized boolean isGroupWorking(ScopedStorage events, ServiceGroup group) {
        boolean isWorking = true;

        // A disabled group counts as working, so it is never restarted from here.
        if (isGroupEnabled(events, group)) { // if running service-s should've been running

            for (ServiceComponent component : ServiceComponent.values()) {
                if (component.getGroup().equals(group)) {
                    boolean isSet = events.getBooleanPref(component.getActiveKey());
                    if (isSet) { // it's turned on
                        long startTime = events.getLongPref(component.getStartTimeKey());
                        long stopTime = events.getLongPref(component.getStopTimeKey());

                        ServicePackage servicePackage = servicePackages.get(component.getServiceClass().getSimpleName());

                        // Only active-flagged components whose package is not running are
                        // examined, and the first verdict ends the loop.
                        if (servicePackage == null || !servicePackage.isRunning()) {  // not running
                            // A start later than the last stop, with nothing running, means the
                            // run ended without finishing.
                            if (startTime > stopTime) {
                                events.executeSingle("SERVICE_MANAGER_PROBLEM", "restart: isWorkingProperly - " + component.name() + " - Start-Stop=" + (startTime - stopTime) + ", pack found: " + (servicePackage != null), KLConstants.logServiceManagerProblem);
                                isWorking = false;
                                break;
                            }

                            long waitStart = events.getLongPref(component.getLastStartKey());

                            // check alarm time
                            if (waitStart <= 0) {
                                events.executeSingle("SERVICE_MANAGER_PROBLEM", "restart: isWorkingProperly - lastBoot <= 0", KLConstants.logServiceManagerProblem);
                                isWorking = false;
                                break;
                            }
                            long now = Clock.getInstance().now();
                            // This holds the delay passed to setAlarm, not an absolute time.
                            long boot = events.getLongPref(component.getAlarmTimeKey());
                            boolean windowReached = Clock.getInstance().isWithinWindow(now, waitStart, boot);
                            if (windowReached) {
                                boolean shouldRestart = shouldRestartGroup(events, group);

                                if (shouldRestart) {
                                    events.executeSingle("SERVICE_MANAGER_PROBLEM", "restart: isWorkingProperly - shouldRestart = true", KLConstants.logServiceManagerProblem);
                                }

                                // Even once the window is reached, a restart is reported only if
                                // shouldRestartGroup allows it.
                                isWorking &= !shouldRestart;
                                break;
                            }
                        }
                    }
                }
            }

        }

        return isWorking;
    }

    /**
     * Tells if service should be restarted when not working properly
     */
    private boolean shouldRestartGroup(ScopedStorage events, ServiceGroup group) {
        boolean shouldRestart = false;

        int restartLimit = events.getIntValue(KLConstants.maxRestarts); // max restarts allowed within a specific time amount
        if (restartLimit >= 0) {

            long lastStart = events.getLongPref(group.getLastStartKey());
            long now = Clock.getInstance().now();

            int startCount;
            // A last start in the future means the clock was set back; the window then begins now
            // with a count of zero.
            if (lastStart <= 0 || lastStart > now) {
                // first time or system time was changed
                startCount = 0;
                lastStart = now;

                events.setLongPref(group.getLastStartKey(), lastStart);
            } else {
                // retrieve the restart count
                startCount = events.getIntPref(group.getCountKey());
            }

            // Below the limit, a call only counts and returns false. Example: with a limit of 3,
            // the first three calls return false, and later calls depend on the window check.
            if (startCount < restartLimit) {
                // take note of the restart
                events.setIntPref(group.getCountKey(), ++startCount);
            } else {
                // reached the max restarts, check the window
                long windowMillis = events.getLongValue(KLConstants.restartWindow); // length of the restart window
                if (windowMillis >= 0 && Clock.getInstance().isWithinWindow(now, lastStart, windowMillis)) {
                    shouldRestart = true;
                }
            }
        }

        return shouldRestart;
    }

    private void resetRestartWindow(ScopedStorage events, ServiceGroup group) {
        // The next shouldRestartGroup call then starts a fresh window with a count of zero.
        events.removePref(group.getLastStartKey());
    }

    /**
     * Checks if it is working properly and if not tries to start the service
     *
     * @param fallback whether a timed refresh of the group is also checked
     */
    public synchronized void restartGroupIfNeeded(Context context, ScopedStorage events, ServiceGroup group, boolean enforce, boolean fallback, long timeMillis) {
        boolean isEnabled = isGroupEnabled(events, group);

        // This runs only for an enabled group whose primary strategy has no stop requested;
        // enforce skips the health check.
        if (isEnabled && !group.isActive()) {
            boolean shouldStart = enforce || !isGroupWorking(events, group);

            if (!shouldStart && fallback) {
                // timed refresh
                long timeoutMillis = events.getLongValue(KLConstants.refreshTimeout);
                if (timeoutMillis >= 0) {
                    long lastStart = events.getLongPref(group.getTimestampKey());
                    long now = Clock.getInstance().now();
                    shouldStart = Clock.getInstance().isWithinWindow(now, lastStart, timeoutMillis);
                }
            }

            if (shouldStart) {
                // fallback is false here, so a negative timeMillis skips defaultResponseTime and
                // goes straight to computeDelay.
                startGroupDelayed(context, group, timeMillis, true, false);
            }
        }
    }

    /**
     * Cancels the alarm of {@code component}, clears its stored state and finishes it
     *
     * @param events    shared preferences editor
     * @param component the component to reset
     */
    private void startComponent(Context context, ScopedStorage events, ServiceComponent component) {
        // Cancelling also bumps the start counter, so an intent already on its way is rejected in
        // handleStartCommand.
        cancelAlarm(context, component);

        events.removePref(component.getLastStartKey());
        events.removePref(component.getAlarmTimeKey());
        events.removePref(component.getStartTimeKey());
        events.setBooleanPref(component.getActiveKey(), false);
        events.setLongPref(component.getStopTimeKey(), Clock.getInstance().now());

        finishService(events, component, false, false);
    }

    private synchronized int getStartCount(ScopedStorage events, ServiceComponent serviceType) {
        return events.getIntPref(serviceType.getRestartCountKey());
    }

    private synchronized void incrementStartCount(ScopedStorage events, ServiceComponent serviceType) {
        int count = getStartCount(events, serviceType);
        events.setIntPref(serviceType.getRestartCountKey(), count + 1);
    }

    private boolean isKitLocateEnabled(Context service) {
        return new AllPassResult(EventDispatcher.getInstance(service).query(service, QueryType.IS_KITLOCATE_ENABLED, new FlagResult(false))).getAllPassed();
    }

    /**
     * Returns true only when the service was started directly, and false when an alarm was set.
     * Nothing is scheduled while KitLocate or the group is disabled.
     */
    private boolean canStart(Context context, ScopedStorage events,  TimedRequest trig) {
        ServiceComponent serviceRequest = trig.getRequest();

        boolean isStarted = false;

        if (isKitLocateEnabled(context)) {
            if (isGroupEnabled(events, serviceRequest.getGroup())) {
                isStarted = setAlarm(context, serviceRequest, trig.getTimeMillis());
            }
        }

        return isStarted;
    }

    private Intent createIntent(Context context, ScopedStorage events, ServiceComponent serviceType) {
        Intent intent = new Intent(context, serviceType.getServiceClass());
        // The action carries the name for valueOf, and SERVICE_KEY carries the counter checked in
        // handleStartCommand. PendingIntent matching ignores extras, so FLAG_UPDATE_CURRENT
        // refreshes the counter of an alarm already set.
        intent.setAction(serviceType.name());
        intent.putExtra("SERVICE_KEY", getStartCount(events, serviceType));
        return intent;
    }

    private AlarmManager cancelAlarm(Context context, ServiceComponent type) {
        ScopedStorage events = new ScopedStorage(context);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            try {
                Intent intent = createIntent(context, events, type);
                PendingIntent alarmIntent = PendingIntent.getService(context, type.getGroup().getTypeId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmMgr.cancel(alarmIntent);
            } catch (Exception e){
                // ignore
            }
        }
        // This runs even when there is no AlarmManager or cancel threw, so stale intents are still
        // rejected by their counter.
        events.removePref(type.getLastStartKey());
        incrementStartCount(events, type);

        return alarmMgr;
    }

    private boolean setAlarm(Context context, ServiceComponent serviceType, long timeMillis) {
        ScopedStorage events = new ScopedStorage(context);

        Intent intent = createIntent(context, events, serviceType);

        long nowMillis = Clock.getInstance().now();
        long alarmMillis = 0;

        boolean serviceStartedDirectly = false;
        boolean serviceStartedWithAlarm = false;

        // Delays over 2000 ms use an alarm; shorter, zero or negative delays start the service at
        // once and pass at least 0 as WAIT_TIME.
        if (timeMillis > 2000L) {
            alarmMillis = nowMillis + timeMillis;
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent alarmIntent = PendingIntent.getService(context, serviceType.getGroup().getTypeId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Only 1 selects a wakeup alarm; any other value sets an alarm that does not wake the
            // device.
            int alarmTypeInt = events.getIntValue(KLConstants.alarmType);

            if (alarmTypeInt == 1) { // alarm that wakes the device
                events.executeSingle("ALARM_RTC_WAKELOCK", serviceType.name(), KLConstants.logAlarmWakeup);
                alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmMillis, alarmIntent);
                serviceStartedWithAlarm = true;
            } else { // alarm that does not wake the device
                alarmMgr.set(AlarmManager.ELAPSED_REALTIME, alarmMillis, alarmIntent);
            }
        } else {
            // tell service to stop immediately
            serviceType.getStrategy().requestStop();
            intent.putExtra("WAIT_TIME", Math.max(0, timeMillis));
            intent.putExtra("ACQUIRE", true);
            // start service
            context.startService(intent);
            serviceStartedDirectly = true;
        }

        events.executeKeyedIf("HB_SERVICE_MANAGER", new String[]{"unprotectedSetAlarm", serviceType.name(), String.valueOf(timeMillis), String.valueOf(alarmMillis), String.valueOf(serviceStartedWithAlarm), String.valueOf(getStartCount(events, serviceType))}, KLConstants.logServiceManager);
        // Recorded on both paths: the last start marks a pending start, the alarm time holds the
        // delay, and the active flag is set.
        events.setLongPref(serviceType.getLastStartKey(), nowMillis);
        events.setLongPref(serviceType.getAlarmTimeKey(), timeMillis);
        events.setBooleanPref(serviceType.getActiveKey(), true);     // is active

        return serviceStartedDirectly;
    }

    /**
     * @param serviceType serviceType whose activity should be checked
     * @return true if {@code serviceType} is active
     */
    private boolean isComponentActive(ScopedStorage events, ServiceComponent serviceType) {
        boolean isActive = true;

        // A recorded pending start counts as active. Otherwise the component counts as active only
        // if its service package still holds any component.
        long millis = events.getLongPref(serviceType.getLastStartKey());
        if (millis <= 0) {
            if (servicePackages.isEmpty()) {
                isActive = false;
            } else {
                String serviceName = serviceType.getServiceClass().getSimpleName();
                ServicePackage servicePackage = servicePackages.get(serviceName);

                isActive = servicePackage != null && servicePackage.isRunning();
            }
        }

        return isActive;
    }

    /**
     * @param filter selects the relevant components
     * @return true if any group components are active
     */
    private boolean hasActiveComponent(ScopedStorage events, ResultFilter filter) {
        boolean active = false;

        for (ServiceComponent component : ServiceComponent.values()){
            if ((filter == null || filter.accepts(component)) && isComponentActive(events, component)) {
                active = true;
                break;
            }
        }

        return active;
    }

    /**
     * Resets the components accepted by {@code filter}
     *
     * @param events shared preferences editor
     * @param filter selects the components, or {@code null} for all
     */
    private synchronized void startMatchingComponents(Context context, ScopedStorage events, ResultFilter filter) {
        for (ServiceComponent component : ServiceComponent.values()){
            if (filter == null || filter.accepts(component)) {
                startComponent(context, events, component);
            }
        }
    }

    /**
     * Resets all components of a group
     *
     * @param group the group
     */
    private void startComponentsOf(Context context, ServiceGroup group, ScopedStorage events) {
        startMatchingComponents(context, events, new ResultFilter() {
            @Override public boolean accepts(ServiceComponent component) {
                return component.getGroup().equals(group);
            }
        });
    }
}
