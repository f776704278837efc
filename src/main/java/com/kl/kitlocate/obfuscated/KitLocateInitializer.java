/*
 * Starts and stops the SDK through one singleton. initKitLocate and shutKitLocate check and record
 * state on the caller thread, then hand the heavy work to a single worker thread, so init and
 * shutdown tasks run one at a time in the order they were queued. A persisted active flag records
 * whether the SDK is on. The initCount and shutCount counters, guarded by counterLock, track init
 * and shutdown work that is queued or running. Queries asking whether the SDK is enabled arrive
 * through onQuery and may block in awaitReady until a running init finishes.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLSuccessFailResponse;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class KitLocateInitializer implements QueryListener {
    private static final String logTag = KitLocateInitializer.class.getSimpleName() + ": ";
    private static KitLocateInitializer instance = null;
    /**
     * Set true by the first init that passes all checks and never cleared in this class; while it
     * is false, checkInitNeeded can allow a forced init.
     */
    private boolean initialized;
    /**
     * Single thread, so an init task and a shutdown task never run at the same time and always run
     * in queue order.
     */
    private final ExecutorService executor;
    /**
     * Held for the whole of initKitLocate and shutKitLocate, so one public call finishes its
     * checks (and, for a shutdown, waits for its task) before the next call starts.
     */
    private final Lock stateLock;
    /**
     * Guards the counters and the initPending and shutRequested flags. It is reentrant, which lets
     * helpers such as hasPendingInit lock it again while the caller already holds it.
     */
    private final Lock counterLock;
    /**
     * Signalled when initCount drops, waking threads blocked in awaitReady.
     */
    private final Condition counterChanged;
    /**
     * Counts init tasks that are queued or running; it is raised before the task is queued and
     * lowered when the task ends, never below zero.
     */
    private int initCount;
    private int shutCount;
    /**
     * True from a successful performInit until a shutdown claims it; claimShutdown accepts a
     * shutdown whenever this is set, whatever the active flag says.
     */
    private boolean initPending;
    /**
     * Set once a shutdown is claimed and cleared by the next successful init; while it is set,
     * claimShutdown and checkInitNeeded treat the active flag as off.
     */
    private boolean shutRequested;

    private KitLocateInitializer() {
        this.initialized = false;
        this.initCount = 0;
        this.shutCount = 0;
        this.initPending = false;
        this.shutRequested = false;
        this.executor = Executors.newSingleThreadExecutor();
        this.stateLock = new ReentrantLock();
        this.counterLock = new ReentrantLock();
        this.counterChanged = this.counterLock.newCondition();
    }

    public static synchronized KitLocateInitializer getInstance() {
        if (instance == null) {
            instance = new KitLocateInitializer();
        }
        return instance;
    }

    @Override
    public CheckResult onQuery(Context context, EventTypes.QueryType queryType, EventPayload data) {
        AllPassResult result = null;
        switch (queryType) {
            case IS_KITLOCATE_ENABLED:
                result = new AllPassResult(this.awaitReady(context, (FlagResult) data));
                break;
        }
        return result;
    }

    public void shutKitLocate(final Context context, final String cause) {
        stateLock.lock();
        try {
            requestShutdown(context, cause);
        } finally {
            stateLock.unlock();
        }
    }

    public void initKitLocate(final Context context, final String packageName, final String apiKey, final boolean init, final IKLSuccessFailResponse response) {
        stateLock.lock();
        try {
            performInit(context, packageName, apiKey, init, response);
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Blocks only when the incoming flag is true, an init is pending and no shutdown is pending.
     * await releases counterLock, so the worker can lower initCount and signal. It waits for one
     * signal, then returns the stored active flag.
     */
    private boolean awaitReady(final Context context, final FlagResult initializedResult) {
        if (initializedResult.getFlag()) {
            counterLock.lock();
            try {
                // Wait for a running init unless a shutdown is in progress
                if (hasPendingInit() && !hasPendingShut()) {
                    counterChanged.await();
                }
            } catch (final InterruptedException interrupted) {
                // An interrupted wait reports the SDK as not enabled.
                return false;
            } finally {
                counterLock.unlock();
            }
        }
        return readActiveFlag(context);
    }

    /**
     * Called under counterLock; true when the caller is to shut down.
     */
    private boolean claimShutdown(final Context context) {
        // A shutdown is claimed when an init is pending, or when no shutdown is already claimed
        // and the active flag is on. A second shut call with no new init in between returns false
        // and queues nothing.
        if (initPending || (!shutRequested && readActiveFlag(context))) {
            // Counted before the shutdown runs, so awaitReady sees a pending shutdown and
            // does not block on an init that is about to be undone.
            adjustShutCount(true);
            // Clearing initPending and setting shutRequested make a repeated claim fail until the
            // next successful init.
            initPending = false;
            shutRequested = true;
            return true;
        }
        return false;
    }

    /**
     * Queues the shutdown while holding counterLock but waits for it only after unlocking. The
     * worker task calls adjustShutCount, which needs counterLock, so waiting while holding the
     * lock would never finish.
     */
    private void requestShutdown(final Context context, final String cause) {
        Future<?> pending = null;
        counterLock.lock();
        try {
            if (claimShutdown(context)) {
                pending = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        performShutdown(context, cause);
                        // Lowered only after performShutdown returns, so awaitReady sees the
                        // shutdown as pending for its whole run.
                        adjustShutCount(false);
                    }
                });
            }
        } finally {
            counterLock.unlock();
        }
        // Blocks the caller until the shutdown task ends; stateLock is still held, so a concurrent
        // initKitLocate waits as well.
        if (pending != null) {
            try {
                pending.get();
            } catch (final InterruptedException | ExecutionException ignored) {
                // Failures while waiting for the shutdown are ignored.
            }
        }
    }

    /**
     * The decrement is skipped when initCount is already zero, so an extra call cannot make it
     * negative. signalAll wakes every awaitReady waiter, and each one then reads the active flag.
     */
    private void adjustInitCount(final boolean init) {
        counterLock.lock();
        try {
            if (init) {
                initCount++;
            } else if (hasPendingInit()) {
                initCount--;
                counterChanged.signalAll();
            }
        } finally {
            counterLock.unlock();
        }
    }

    /**
     * Same counting rule as adjustInitCount but with no signal; awaitReady checks shutCount only
     * before it starts waiting.
     */
    private void adjustShutCount(final boolean init) {
        counterLock.lock();
        try {
            if (init) {
                shutCount++;
            } else if (hasPendingShut()) {
                shutCount--;
            }
        } finally {
            counterLock.unlock();
        }
    }

    private boolean hasPendingInit() {
        counterLock.lock();
        try {
            return initCount > 0;
        } finally {
            counterLock.unlock();
        }
    }

    private boolean hasPendingShut() {
        counterLock.lock();
        try {
            return shutCount > 0;
        } finally {
            counterLock.unlock();
        }
    }

    /**
     * Runs the checks in this order: cooldown, key change, endpoint and key storage, INTERNET
     * permission, key validity. Each failure reports through notifyInitResult and returns before
     * the active flag is touched. The response callback then runs on the caller thread while both
     * locks are held.
     */
    private void performInit(final Context context, String packageName, String apiKey, final boolean services, final IKLSuccessFailResponse response) {
        counterLock.lock();
        try {
            final ScopedStorage storage = new ScopedStorage(context);
            Logger.deleteLegacyLogFile(storage);
            // A null key or package name is compared and stored as an empty string.
            if (apiKey == null) {
                apiKey = "";
            }
            if (packageName == null) {
                packageName = "";
            }
            boolean serviceReady = ConfigProvider.getInstance().isServiceReady(storage);
            // A key change counts only when apiKeyCheckConfig is on; a package change is also
            // gated by packageCheckConfig when it is passed to checkInitNeeded.
            boolean keyChanged = !apiKey.equalsIgnoreCase(storage.getStringPref(KLConstants.apiKeySetting)) && storage.getBooleanValue(KLConstants.apiKeyCheckConfig);
            boolean bundleChanged = !packageName.equalsIgnoreCase(storage.getStringPref(KLConstants.packageNameOption.setValue(null)));
            if (!checkInitNeeded(context, keyChanged, bundleChanged && storage.getBooleanValue(KLConstants.packageCheckConfig), serviceReady)) {
                Logger.log("initKitLocate started, initKitLocate in cool down", true);
                // The cool-down path reports the current service readiness as the result state, so
                // a ready service still gets a success callback, carrying the COOL_DOWN code.
                notifyInitResult(context, storage, serviceReady, ResultCode.COOL_DOWN.getCode(), response);
                return;
            }
            if (keyChanged) {
                ConfigProvider.getInstance().handleUserDeleted(context, new ScopedStorage(context), "ApiKeyChanged", false);
            }
            // Runs before the permission and key checks, so the package name and key are stored
            // even when init then fails.
            final boolean keyValid = configureEndpoint(context, storage, apiKey, packageName);
            ConfigProvider.getInstance().logSetupProblems(context, apiKey, false);
            if (!ConfigProvider.getInstance().checkAndRecordPermission(context, "android.permission.INTERNET", KLConstants.internetPermissionSetting, "INTERNET")) {
                notifyInitResult(context, storage, false, ResultCode.NO_INTERNET_CONNECTION.getCode(), response);
                return;
            }
            if (!keyValid) {
                notifyInitResult(context, storage, false, ResultCode.NO_DEVELOPER_KEY.getCode(), response);
                return;
            }
            Logger.log("initKitLocate started, KL_VERSION - 5.17", false);
            // The flag is set and initCount raised before the task is queued, so an awaitReady
            // call arriving now blocks until the queued task finishes.
            writeActiveFlag(context, true);
            adjustInitCount(true);
            initialized = true;
            initPending = true;
            shutRequested = false;
            final boolean changed = keyChanged;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    FlagPair payload = new FlagPair(services, changed);
                    executeInit(context, storage, payload, response);
                    // Lowered after executeInit returns, which wakes any awaitReady waiters.
                    adjustInitCount(false);
                }
            });
        } finally {
            counterLock.unlock();
        }
    }

    /**
     * Records the init time that the cooldown check reads and applies the location config. It then
     * runs two dispatcher queries: the first gathers start results from listeners, and the second
     * turns them into the completion flag and level reported through notifyInitResult.
     */
    private void executeInit(final Context context, final ScopedStorage storage, FlagPair flags, final IKLSuccessFailResponse response) {
        TimedWakeLock wakeLock = new TimedWakeLock(context, "initKitLocate", KLConstants.initWakeLockConfig);
        storage.setLongPref(KLConstants.lastInitTimeSetting, Clock.getInstance().getCurrentTime());
        LocationHelper.applyConfig(storage);
        EventDispatcher dispatcher = EventDispatcher.getInstance(context);
        MergedResult initData = new MergedResult(dispatcher.query(context, EventTypes.QueryType.INIT_KITLOCATE_START, flags));
        ResultHolder payload = new ResultHolder(initData);
        ScoreResult status = new ScoreResult(dispatcher.query(context, EventTypes.QueryType.INIT_KITLOCATE_START_RESULT, payload));
        getInstance().notifyInitResult(context, storage, status.getComplete(), status.getLevel(), response);
        // When the first flag of the pair is false, the SDK is shut down again right after the
        // result is reported; performInit builds that flag from its services argument.
        // claimShutdown normally succeeds here because initPending is still set.
        if (!flags.getFirst()) {
            // Runs on this worker thread directly, since queuing onto the same executor and waiting
            // for it would never finish.
            boolean shut;
            counterLock.lock();
            try {
                shut = claimShutdown(context);
            } finally {
                counterLock.unlock();
            }
            if (shut) {
                performShutdown(context, "init without services");
                adjustShutCount(false);
            }
        }
        // releaseAfter is given zero delay once all work, including any inline shutdown, is done.
        wakeLock.releaseAfter(0L);
    }

    /**
     * Stops background monitors, records the shutdown event with its cause, requests a final
     * location and notifies listeners through SHUT_KITLOCATE. It clears the active flag only after
     * these steps, so readers keep seeing the SDK as active until every step has run.
     */
    private void performShutdown(final Context context, final String cause) {
        Logger.log("shutKitLocate requested", false);
        final ScopedStorage storage = new ScopedStorage(context);
        BackgroundMonitors.getInstance().stop(context);
        storage.executeSingle("FUN_SHUT", cause, KLConstants.shutEventConfig);
        LocationResolver.getInstance().requestLocation(new ScopedStorage(context), true);
        EventDispatcher dispatcher = EventDispatcher.getInstance(context);
        dispatcher.query(context, EventTypes.QueryType.SHUT_KITLOCATE);
        writeActiveFlag(context, false);
    }

    /**
     * Writes the flag to the shared settings store; awaitReady reports it, and claimShutdown and
     * checkInitNeeded read it.
     */
    private void writeActiveFlag(final Context context, final boolean value) {
        ServiceContainer.getInstance().getSettingsStore().setBooleanSetting(context, KLConstants.kitLocateActiveSetting, value);
    }

    private boolean readActiveFlag(final Context context) {
        return ServiceContainer.getInstance().getSettingsStore().getBooleanSetting(context, KLConstants.kitLocateActiveSetting);
    }

    /**
     * Always stores the new state and calls the global callback and the optional response. It
     * fires the on/off event and updates the reported state only when the state differs from the
     * last reported one, or when none has been reported yet. For example, two successful inits in
     * a row send one on event and two success callbacks.
     */
    private void notifyInitResult(final Context context, final ScopedStorage storage, final boolean state, final int statusCode, final IKLSuccessFailResponse response) {
        DefaultableBoolean previousState = storage.getObjectPref(KLConstants.reportedInitStateSetting);
        storage.setObjectPref(KLConstants.initStateSetting, DefaultableBoolean.of(state, false));
        boolean stateChanged = previousState.isDefaultFlag() || previousState.isValue() != state;
        if (state) {
            if (stateChanged) {
                storage.executeSingle("KITLOCATE", "1", KLConstants.kitLocateOnEventConfig);
            }
            CallbackDispatcher.notifyInitSuccess(context, statusCode);
            if (response != null) {
                response.success(statusCode);
            }
        } else {
            if (stateChanged) {
                storage.executeSingle("KITLOCATE", "0", KLConstants.kitLocateOffEventConfig);
            }
            CallbackDispatcher.notifyInitFailure(context, statusCode);
            if (response != null) {
                response.fail(statusCode);
            }
        }
        if (stateChanged) {
            storage.setObjectPref(KLConstants.reportedInitStateSetting, DefaultableBoolean.of(state, false));
        }
    }

    /**
     * Returns true only when the key parses as a UUID. The server URL is picked from the parsed
     * UUID, and unrecognised or unparsable keys fall back to the default endpoint.
     */
    private boolean configureEndpoint(final Context context, final ScopedStorage storage, final String apiKey, final String packageName) {
        boolean validDeveloperKey = false;
        final String installedPackageName = context.getApplicationContext().getPackageName();
        if (!packageName.equalsIgnoreCase(installedPackageName)) {
            // A package name that differs from the installed one is only recorded as an event;
            // init continues.
            storage.executeKeyedIf("ERR_BUNDLE_INVALID", new String[]{packageName, installedPackageName}, KLConstants.bundleInvalidEventConfig);
        }
        storage.setStringPref(KLConstants.packageNameOption, packageName);
        final String endpoint;
        UUID developerKey = ConfigProvider.getInstance().parseUuid(apiKey);
        if (developerKey == null) {
            // An unparsable key removes any previously stored key.
            storage.removePref(KLConstants.apiKeySetting);
            endpoint = "https://prod.service.example/";
        } else {
            storage.setStringPref(KLConstants.apiKeySetting, apiKey);
            validDeveloperKey = true;
            if (apiKey == null) {
                endpoint = "https://prod.service.example/";
            } else if (KLConstants.uuidFourth.equals(developerKey)) {
                endpoint = "http://203.0.113.10:8042/";
            } else if (KLConstants.uuidThird.equals(developerKey)) {
                endpoint = "http://203.0.113.10:8042/";
            } else if (KLConstants.uuidFirst.equals(developerKey)) {
                endpoint = "https://partner-one.example/";
            } else if (KLConstants.uuidSecond.equals(developerKey)) {
                endpoint = "https://partner-two.example/service/";
            } else {
                endpoint = "https://prod.service.example/";
            }
        }
        // The setting kitlocate.url.server, when given, replaces the picked endpoint (runs and
        // tests point it at the stand-in on this machine).
        storage.setStringPref(KLConstants.serverUrlSetting, System.getProperty("kitlocate.url.server", endpoint));
        return validDeveloperKey;
    }

    /**
     * Decides whether init may run and stores the reason in initReasonSetting. A key change always
     * allows it. If the SDK is off (a shutdown was claimed or the flag is false) and
     * shutCheckConfig is on, the reason is "shut" and init is allowed. Otherwise a forced first
     * init, a package change and then the cooldown interval decide, in that order.
     */
    private boolean checkInitNeeded(final Context context, final boolean configChanged, final boolean bundleChanged, final boolean kitLocateEnabled) {
        final ScopedStorage storage = new ScopedStorage(context);
        final String status;
        final boolean initAllowed;
        if (configChanged) {
            status = "key";
            initAllowed = true;
        } else if ((!shutRequested && readActiveFlag(context)) || !storage.getBooleanValue(KLConstants.shutCheckConfig)) {
            if (!initialized && storage.getBooleanValue(KLConstants.forceInitConfig)) {
                status = "force";
                initAllowed = true;
            } else if (bundleChanged) {
                status = "package";
                initAllowed = true;
            } else {
                final long interval;
                // A ready service uses its own cooldown setting; otherwise the plain init cooldown
                // applies.
                if (kitLocateEnabled) {
                    interval = storage.getLongValue(KLConstants.readyInitCooldownConfig);
                } else {
                    interval = storage.getLongValue(KLConstants.initCooldownConfig);
                }
                // An interval of 0 always allows init and a negative interval always blocks it. A
                // positive interval allows init only when isWithinWindow returns true for the
                // current time, the last init time and the interval.
                if (interval == 0) {
                    status = "time";
                    initAllowed = true;
                } else if (interval > 0) {
                    final long lastRun = storage.getLongPref(KLConstants.lastInitTimeSetting);
                    final long currentTime = Clock.getInstance().getCurrentTime();
                    if (Clock.getInstance().isWithinWindow(currentTime, lastRun, interval)) {
                        status = "time";
                        initAllowed = true;
                    } else {
                        status = "cooldown";
                        initAllowed = false;
                    }
                } else {
                    status = "cooldown";
                    initAllowed = false;
                }
            }
        } else {
            status = "shut";
            initAllowed = true;
        }
        storage.setStringPref(KLConstants.initReasonSetting, status);
        return initAllowed;
    }
}
