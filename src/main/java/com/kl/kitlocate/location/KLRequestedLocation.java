package com.kl.kitlocate.location;

import android.content.Context;

import com.kl.kitlocate.KitLocateInterface;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.obfuscated.CallbackDispatcher;
import com.kl.kitlocate.obfuscated.Clock;
import com.kl.kitlocate.obfuscated.DefaultableBoolean;
import com.kl.kitlocate.obfuscated.EventDispatcher;
import com.kl.kitlocate.obfuscated.EventListener;
import com.kl.kitlocate.obfuscated.EventPayload;
import com.kl.kitlocate.obfuscated.EventTypes;
import com.kl.kitlocate.obfuscated.LocationController;
import com.kl.kitlocate.obfuscated.LocationResolver;
import com.kl.kitlocate.obfuscated.LocationResult;
import com.kl.kitlocate.obfuscated.ScopedStorage;
import com.kl.kitlocate.utilities.interfaces.IKLFoundLocation;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A class for requesting a location. Can either be used for one-time use, or for ongoing/continuous use.
 */
@KitLocateInterface
@SuppressWarnings("unused")
public class KLRequestedLocation
{
    private static final String LOG_TAG = KLRequestedLocation.class.getSimpleName() + ": ";

    /**
     * The worker reads these settings on every wait cycle and location event rather than copying
     * them at start.
     */
    private long timeoutMillis;
    private float accuracyMeters;
    private long minimumTimeMillis;

    /**
     * One single-thread executor per request runs every start and stop in call order. The worker
     * field is assigned only on that thread.
     */
    private final ExecutorService executor;
    private LocationWorker worker = null;

    private DefaultableBoolean locationProvider;
    private DefaultableBoolean wifiProvider;
    private boolean triggerCallbacks;
    private boolean stopOnBackground;
    private boolean callbackWhenSuitable;
    private IKLFoundLocation callback;

    /**
     * Set once a location has been delivered in the current cycle. It blocks further deliveries
     * until the ongoing loop resets it.
     */
    private boolean locationFound;
    private RequestType requestType;
    /**
     * The ongoing request is a lazy singleton. Single requests sit in singleLocations between
     * onStart and onStop, so they can be stopped in bulk.
     */
    private static KLRequestedLocation ongoingLocation = null;
    private static final ArrayList<KLRequestedLocation> singleLocations = new ArrayList<>();

    /**
     * The type sets the defaults. An ongoing request stops in background and waits for the
     * timeout; a single one keeps running and calls back as soon as a location meets the accuracy.
     */
    private KLRequestedLocation(RequestType requestType)
    {
        this.requestType = requestType;
        switch (requestType)
        {
            case ONGOING:
                setStopOnBackground(true);
                setToCallbackWhenSuitableLocationFound(false);
                break;
            case SINGLE:
                setStopOnBackground(false);
                setToCallbackWhenSuitableLocationFound(true);
                break;
        }

        // The second argument is true only for these constructor defaults, and the setters pass
        // false. The provider's flag is later passed to requestLocation as isForceProvider.
        this.locationProvider = DefaultableBoolean.of(true, true); //GPS is used by default

        this.wifiProvider = DefaultableBoolean.of(false, true);
        this.executor = newIdleEndingExecutor();
        this.setObjectCallBack(null);

        // Defaults are a 6000 ms timeout, 100 m accuracy, callbacks on and no minimum time.
        this.setTimeOutInMilliseconds(6000L);
        this.setAccuracyDestinationInMeters(100f);
        this.setToTriggerCallbacks(true);
        this.setMinimumTimeInMilliseconds(0L);
    }

    /**
     * A single thread that ends after one idle second, so a finished request or worker keeps no
     * thread; tasks still run one at a time in call order, and a later task starts a new thread.
     */
    private static ExecutorService newIdleEndingExecutor()
    {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Creates and returns a new single location request. This should be used when a location is desired once, and not to be used repeatedly.
     * @return a new single location request
     */
    @KitLocateInterface
    public static KLRequestedLocation getNewSingleLocation()
    {
        return new KLRequestedLocation(RequestType.SINGLE);
    }

    /**
     * Returns the SDK's ongoing location request. There can only be one single ongoing location
     * request per application.
     * @return ongoing (singleton) location request
     */
    @KitLocateInterface
    public static synchronized KLRequestedLocation getOnGoingLocation()
    {
        // Synchronized so that concurrent first calls share one instance.
        if (ongoingLocation == null)
        {
            ongoingLocation = new KLRequestedLocation(RequestType.ONGOING);
        }
        return ongoingLocation;
    }

    /**
     * Signals all running single location requests to stop and unregister.
     * @return true if any single location request was stopped, false otherwise
     */
    @KitLocateInterface
    public synchronized static boolean stopAllSingleLocation()
    {
        // Returns true whenever the pool is non-empty. The stops themselves are only queued, so
        // requests may still be running on return.
        boolean isStopped = false;
        for (KLRequestedLocation klLocation : singleLocations)
        {
            klLocation.stop();
            isStopped = true;
        }
        return isStopped;
    }

    /**
     * Signals all running location requests that have their stopOnBackground flag on, to stop and unregister.
     */
    public synchronized static void stopOnBackgroundLocations()
    {
        // Only the ongoing request defaults to stopping in background. Single requests do so only
        // when set explicitly.
        if (ongoingLocation != null && ongoingLocation.stopOnBackground)
        {
            ongoingLocation.stop();
        }

        for (KLRequestedLocation klLocation : singleLocations)
        {
            if (klLocation.stopOnBackground)
            {
                klLocation.stop();
            }
        }
    }

    /**
     * Adds a new single location request to the pool of single location requests.
     * @param location the single location request
     */
    private synchronized static void addSingleLocation(KLRequestedLocation location)
    {
        singleLocations.add(location);
    }

    /**
     * Marks a single location request as finished, removing it from the pool
     * @param context the current context
     * @param location the single location request
     */
    private synchronized static void finishSingleLocation(Context context, KLRequestedLocation location)
    {
        singleLocations.remove(location);
        // A single request that ends without a location still gets exactly one callback, with an
        // empty KLLocationValue, if callbacks are on.
        if (!location.locationFound && location.triggerCallbacks)
        {
            CallbackDispatcher.notifySingleLocation(context, new KLLocationValue(), location.callback);
        }
    }

    /**
     * Starts (or restarts) this location request.
     * @param context the current context
     * @param restart if true, will restart the location request. Use false if the request is already running.
     * @return the location request instance
     */
    @KitLocateInterface
    public KLRequestedLocation start(Context context, boolean restart)
    {
        // Asynchronous: the worker is created later on this request's executor.
        startWorker(context, restart);
        return this;
    }

    /**
     * Starts this location request if it is not already running.
     * @param context the current context
     * @return the location request instance
     */
    @KitLocateInterface
    public KLRequestedLocation start(Context context)
    {
        return start(context, false);
    }

    /**
     * Signals this location request to stop running and unregister
     * @return the location request instance
     */
    @KitLocateInterface
    public KLRequestedLocation stop()
    {
        // Also asynchronous. A stop() followed by start() on the same request runs in that order,
        // because both share one executor.
        scheduleStop();
        return this;
    }

    /**
     * Sets the callback listener that the SDK will call when a suitable requested location was found.
     * @param objectCallBack the callback listener
     * @return the location request instance
     * @see com.kl.kitlocate.location.KLRequestedLocation#setToCallbackWhenSuitableLocationFound(boolean)
     */
    @KitLocateInterface
    public KLRequestedLocation setObjectCallBack(IKLFoundLocation objectCallBack)
    {
        this.callback = objectCallBack;
        return this;
    }

    /**
     * Sets whether or not to use a GPS location provider.
     * @param useGPS true if to use a GPS location provider, false for a Network location provider
     * @return the location request instance
     */
    @KitLocateInterface
    public KLRequestedLocation setLocationProviderGPS(boolean useGPS)
    {
        // Marks the provider as chosen explicitly (flag false). This changes the isForceProvider
        // value used at the next start.
        this.locationProvider = DefaultableBoolean.of(useGPS, false);
        return this;
    }

    /**
     * The minimum time, in milliseconds, that must elapse since the request started before a suitable location is accepted.
     * @param minimumTime the minimum time, in milliseconds
     * @return the location request instance
     */
    @KitLocateInterface
    public KLRequestedLocation setMinimumTimeInMilliseconds(long minimumTime)
    {
        this.minimumTimeMillis = minimumTime;
        return this;
    }

    /**
     * Sets whether or not to open the WIFI for this location request.
     * @param openWIFI true if to use a WIFI location provider, false else
     * @return the location request instance
     */
    @KitLocateInterface
    public KLRequestedLocation setOpenWIFI(boolean openWIFI)
    {
        this.wifiProvider = DefaultableBoolean.of(openWIFI, false);
        return this;
    }

    /**
     * Sets the maximum time to wait for a location (at least 500 milliseconds). When it passes, the most
     * recently found location is called back. A single request that found none calls back an empty location.
     * @param timeOutInMilliseconds the maximum time allowed to find a location, in milliseconds
     * @return the location request instance
     */
    @KitLocateInterface
    public KLRequestedLocation setTimeOutInMilliseconds(long timeOutInMilliseconds)
    {
        // Clamped, so for example 200 becomes 500.
        if (timeOutInMilliseconds < 500L) {
            timeOutInMilliseconds = 500L;
        }

        this.timeoutMillis = timeOutInMilliseconds;
        return this;
    }

    /**
     * The desired accuracy of the location, in meters (at least 3 meters).
     * @param accuracyInMeters the desired accuracy of the location, in meters
     * @return the location request instance
     * @see com.kl.kitlocate.location.KLRequestedLocation#setToCallbackWhenSuitableLocationFound(boolean)
     */
    @KitLocateInterface
    public KLRequestedLocation setAccuracyDestinationInMeters(float accuracyInMeters)
    {
        // Clamped, so for example 1.5 becomes 3.
        if (accuracyInMeters < 3f)
        {
            accuracyInMeters = 3f;
        }
        this.accuracyMeters = accuracyInMeters;
        return this;
    }

    /**
     * If set to true, a location that meets the desired accuracy is called back as soon as it
     * arrives, without waiting for the timeout.
     * @param isToCallbackWhenSuitableLocationFound if to search for a suitable location
     * @return the location request instance
     */
    @KitLocateInterface
    public KLRequestedLocation setToCallbackWhenSuitableLocationFound(boolean isToCallbackWhenSuitableLocationFound)
    {
        this.callbackWhenSuitable = isToCallbackWhenSuitableLocationFound;
        return this;
    }

    /**
     * Sets whether or not to call the callback listener upon finding a location.
     * @param isToTriggerCallbacks if to trigger callbacks
     * @return the location request instance
     * @see com.kl.kitlocate.location.KLRequestedLocation#setObjectCallBack(IKLFoundLocation)
     */
    @KitLocateInterface
    public KLRequestedLocation setToTriggerCallbacks(boolean isToTriggerCallbacks)
    {
        this.triggerCallbacks = isToTriggerCallbacks;
        return this;
    }

    /**
     * Sets whether or not this location request should stop running upon the application entering
     * the background or not.
     * @param stopOnForeground if to stop this request upon application going to background
     * @return the location request instance
     */
    @KitLocateInterface
    public KLRequestedLocation setStopOnBackground(boolean stopOnForeground)
    {
        this.stopOnBackground = stopOnForeground;
        return this;
    }

    /**
     * Goes through the executor so that it is ordered with startWorker and never races on the
     * worker field.
     */
    private void scheduleStop() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                stopWorker();
            }
        });
    }

    private void stopWorker()
    {
        if (worker != null)
        {
            // Clearing running queues a signalAll, and the interrupt also breaks a wait. Either
            // wakes the loop, which then exits because isRunning() is false.
            worker.setRunning(false);
            worker.interrupt();
            worker = null;
        }
    }

    private void startWorker(final Context context, final boolean restart)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Without restart, an existing worker keeps running and onStart is not repeated.
                if (restart)
                {
                    stopWorker();
                }
                if (worker == null)
                {
                    worker = new LocationWorker(context);
                    worker.start();
                    // For SINGLE this adds the request to the pool, and it happens only when a new
                    // thread was started.
                    requestType.onStart(context, KLRequestedLocation.this);
                }
            }
        });
    }

    /**
     * One thread per started request. It holds lock for its whole run except inside
     * condition.await, which releases it. Location events are handled on callbackExecutor.
     */
    class LocationWorker extends Thread
    {
        private final ExecutorService callbackExecutor;
        private boolean running;
        private final Lock lock;
        private final Condition condition;
        private final Context context;
        private long lastFixTime;

        private boolean isMinimumTimeElapsed()
        {
            // Measured from when the worker started, not from the last fix. The absolute
            // difference still counts time if the clock moves backwards, and the test is strict.
            // Example: with a minimum of 2000 ms, an event 2001 ms after start qualifies but one
            // at 2000 ms does not.
            return Math.abs(Clock.getInstance().getCurrentTime() - lastFixTime) > minimumTimeMillis;
        }

        private void tryFindLocation(boolean forceFind)
        {
            // tryLock, not lock. From callbackExecutor it succeeds only while the worker is
            // waiting in await; otherwise the event is dropped rather than blocking. The worker
            // thread already holds the reentrant lock, so its own call always succeeds.
            if (lock.tryLock())
            {
                try
                {
                    if (isRunning() && !locationFound)
                    {
                        // forceFind comes from a timeout. Without it, only requests with
                        // callbackWhenSuitable look at all.
                        if (forceFind || callbackWhenSuitable)
                        {
                            KLLocationValue result = null;

                            // Try to find a location
                            ScopedStorage scopedStorage = new ScopedStorage(context);
                            KLLocationValue location = LocationResolver.getInstance().getRecentLocation(context, scopedStorage, true, true); // Fetch the most recent (suitable or not)
                            if (KLLocationValue.isLocationFound(location))
                            {
                                // On timeout any found location is accepted whatever its accuracy.
                                // Otherwise it must be strictly better than accuracyMeters.
                                if (forceFind || (callbackWhenSuitable && location.getAccuracyInMeters(context, false) < accuracyMeters))
                                {
                                    result = location;
                                }
                            }

                            // If one was found, call the callbacks
                            if (result != null && worker != null)
                            {
                                if (triggerCallbacks)
                                {
                                    requestType.onFound(context, KLRequestedLocation.this, result);
                                }
                                // Set even when callbacks are off, so finishSingleLocation does
                                // not send an empty result afterwards. The signal that follows
                                // ends the worker's current wait.
                                locationFound = true;

                                // Wake up the waiting worker
                                condition.signalAll();
                            }
                        }
                    }
                }
                finally
                {
                    lock.unlock();
                }
            }
        }

        private boolean isRunning() {
            return !isInterrupted() && running;
        }

        public void setRunning(boolean isRunning)
        {
            // Only the true-to-false transition queues a signal. Any other call just stores the
            // flag.
            if (this.running && !isRunning)
            {
                // The signal needs the lock, which the worker may be holding, so it is sent from
                // callbackExecutor instead of the calling thread.
                callbackExecutor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        lock.lock();
                        try
                        {
                            condition.signalAll();
                        }
                        finally
                        {
                            lock.unlock();
                        }
                    }
                });
            }
            this.running = isRunning;
        }

        private LocationWorker(Context context)
        {
            this.callbackExecutor = newIdleEndingExecutor();
            // This runs before lock and condition exist. It works only because running starts
            // false, so no signal is queued.
            setRunning(true);
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.context = context;
        }

        @Override
        public void run()
        {
            lock.lock();
            try
            {
                // A stop that arrived before this thread ran ends it without registering a
                // listener or requesting updates.
                if (!isRunning())
                {
                    // Return immediately!
                    requestType.onStop(context, KLRequestedLocation.this);
                    return;
                }
                // Start of the minimum-time window.
                lastFixTime = Clock.getInstance().getCurrentTime();

                //Listens for locations
                EventListener locationListener = new EventListener()
                {
                    @Override
                    public void onEvent(final Context context, EventTypes.EventType event, EventPayload payload)
                    {
                        final KLLocationValue location = ((LocationResult) payload).getLocation();
                        // Location handling runs serially on this request's callbackExecutor, not
                        // on the dispatching thread.
                        callbackExecutor.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Pre-filter only. tryFindLocation re-reads the most recent stored
                                // location and checks that one again.
                                if (callbackWhenSuitable && isMinimumTimeElapsed() && location.hasAccuracy())
                                {
                                    float accuracy = location.getAccuracyInMeters(context, false);
                                    if (accuracy <= accuracyMeters)
                                    {
                                        tryFindLocation(false);
                                    }
                                }
                            }
                        });
                    }
                };

                //Register listener
                EventDispatcher.getInstance(context).addEventListener(locationListener, EventTypes.EventType.NEW_LOCATION_ARRIVED);

                // Start location updates
                try
                {
                    ScopedStorage storage = new ScopedStorage(context);
                    LocationController locationController = new LocationController();

                    boolean openWIFI = wifiProvider.isValue();
                    boolean allowGPS = locationProvider.isValue();
                    // True while the provider setting is still the constructor default.
                    boolean isForceProvider = (locationProvider.isDefaultFlag());
                    // Reset before requesting updates, so a flag left from an earlier run does not
                    // suppress delivery.
                    locationFound = false;

                    locationController.requestLocation(context, storage, openWIFI, allowGPS, false, isForceProvider);
                    try
                    {
                        while (isRunning())
                        {
                            try
                            {
                                // await releases the lock, letting tryFindLocation on
                                // callbackExecutor take it. A false result means the full timeout
                                // passed with no signal.
                                boolean wasSignalled = condition.await(timeoutMillis, TimeUnit.MILLISECONDS);
                                if (isRunning())
                                {
                                    if (!wasSignalled)
                                    {
                                        // On timeout the most recent location is delivered
                                        // whatever its accuracy.
                                        tryFindLocation(true); // Fetch the most recent (suitable or not)
                                    }
                                    // A single request ends after its first cycle, whether or not
                                    // a location was found.
                                    if (!requestType.isContinuous())
                                    {
                                        break;
                                    }
                                    if (worker != null)
                                    {
                                        // The ongoing request re-arms delivery after every
                                        // wake-up, so it delivers at most one location per cycle.
                                        locationFound = false;
                                    }
                                }
                            }
                            catch (InterruptedException ignored)
                            {
                                // The thread has been stopped; the loop condition decides whether to go on
                            }
                        }
                    }
                    finally
                    {
                        // Stop location updates
                        locationController.stopLocationUpdates(context);
                    }
                }
                finally
                {
                    // Remove listener
                    EventDispatcher.getInstance(context).removeEventListener(locationListener, EventTypes.EventType.NEW_LOCATION_ARRIVED);
                }

                // onStop runs whether the loop ended by itself or after stop(). When it ended by
                // itself, scheduleStop also clears worker so a later start() creates a new thread.
                requestType.onStop(context, KLRequestedLocation.this);
                if (isRunning())
                {
                    scheduleStop();
                }
            }
            finally
            {
                lock.unlock();
            }
        }
    }

    /**
     * Behaviour that differs between ongoing and single requests.
     */
    enum RequestType
    {
        ONGOING
                {
                    @Override
                    boolean isContinuous()
                    {
                        return true;
                    }

                    @Override
                    void onStart(Context context, KLRequestedLocation request)
                    {
                        // Do nothing
                    }

                    @Override
                    void onStop(Context context, KLRequestedLocation request)
                    {
                        // Do nothing
                    }

                    @Override
                    void onFound(Context context, KLRequestedLocation request, KLLocationValue location)
                    {
                        // Ongoing results go through the foreground-location callback; single
                        // results go through the single-location one.
                        CallbackDispatcher.notifyForegroundLocation(context, location, request.callback);
                    }
                },
        SINGLE
                {
                    @Override
                    boolean isContinuous()
                    {
                        return false;
                    }

                    @Override
                    void onStart(Context context, KLRequestedLocation request)
                    {
                        // Pairs with onStop: the request stays in the pool until its loop ends by
                        // itself or it is removed there.
                        KLRequestedLocation.addSingleLocation(request);
                    }

                    @Override
                    void onStop(Context context, KLRequestedLocation request)
                    {
                        // Removes the request from the pool and sends an empty result if nothing
                        // was delivered.
                        KLRequestedLocation.finishSingleLocation(context, request);
                    }

                    @Override
                    void onFound(Context context, KLRequestedLocation request, KLLocationValue location)
                    {
                        CallbackDispatcher.notifySingleLocation(context, location, request.callback);
                    }
                };

        abstract void onStart(Context context, KLRequestedLocation request);

        abstract void onFound(Context context, KLRequestedLocation request, KLLocationValue location);

        abstract boolean isContinuous();

        abstract void onStop(Context context, KLRequestedLocation request);
    }
}
