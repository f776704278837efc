/*
 * Picks the location to report from a history of GPS, Wi-Fi and cell fixes, and saves each result.
 * getLocation, getRecentLocation and getLocationSince reach findLocation, which may use a recent
 * value or run selectLocation. getLocationFromHistory runs selectLocation directly. Each lookup
 * uses a time window widened on both sides by the stored offset eH. Saving goes through
 * storeLocation, which signals the lock's condition that requestLocation waits on. A separate stub
 * location is kept through the aU and eq flags and entry 3009. Instance methods synchronize on the
 * single instance; resolveLocation and getLastLocation synchronize on the class.
 */
package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.class_interface.KLSpeedsPackage;
import com.kl.kitlocate.location.KLRequestedLocation;
import com.kl.kitlocate.obfuscated.EventTypes.EventType;
import com.kl.kitlocate.shared.KLConstants;
import com.kl.kitlocate.utilities.interfaces.IKLFoundLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocationResolver {
    static final String logTag = LocationResolver.class.getSimpleName() +": ";
    /**
     * GoogleLocationProvider adds fixes to this shared cache, and each lookup works on a snapshot
     * of it.
     */
    private final LocationCache history = new LocationCache(3, 2, 2);
    private static LocationResolver instance = null;
    /**
     * This lock is separate from the object monitor. storeLocation and the single-location
     * callbacks signal the condition, and requestLocation waits on it without holding the monitor.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    private LocationResolver () {
    }

    public LocationCache getHistory() {
        return history;
    }

    public static synchronized LocationResolver getInstance() {
        if (instance == null) {
            instance = new LocationResolver();
        }
        return instance;
    }

    /**
     * Returns true only when both the aU preference and the eq value are set.
     */
    public synchronized boolean isStubActive(ScopedStorage storage) {
        boolean result = false;
        if (storage.getBooleanPref(KLConstants.aU)) {
            if (!storage.getBooleanValue(KLConstants.eq)) {
                setStubLocation(storage, false);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Nothing is stored unless location is non-null, eq is set and the value differs from entry
     * 3009. A non-positive accuracy is replaced by 10 m on the caller's own object. The latitude,
     * longitude and accuracy are then passed as strings to executeKeyedIf.
     */
    public synchronized void storeStubLocation(Context context, ScopedStorage storage, KLLocationValue location) {
        if (location != null) {
            if (storage.getBooleanValue(KLConstants.eq)) {
                KLLocationValue oldStub = storage.loadLocationValue(3009L, null);
                if (!location.isEqual(oldStub)) {
                    storage.setBooleanPref(KLConstants.aU, true);
                    storage.getRecordCount();
                    if (location.getAccuracyInMeters(context, false) <= 0.0f)
                        location.setAccuracy(10.0f);
                    storage.updateLocationEntry(3009L, location);
                    storage.executeKeyedIf("STUB_LOCATION",
                                           new String[]{String.valueOf(location.getLatitude()),
                                                    String.valueOf(location.getLongitude()),
                                                    String.valueOf(location.getAccuracyInMeters(context, false))},
                                           KLConstants.hx);
                }
            }
        }
    }

    /**
     * Does nothing unless eq is set. With storeClear true, the CLEAR record is also written before
     * the aU preference is turned off.
     */
    public synchronized void setStubLocation(ScopedStorage storage, boolean storeClear) {
        if (storage.getBooleanValue(KLConstants.eq)) {
            if (storeClear) {
                storage.executeSingle("STUB_LOCATION", "CLEAR",
                        KLConstants.hx);
            }
            storage.setBooleanPref(KLConstants.aU, false);
            storage.getRecordCount();
        }
    }

    /**
     * Walks list in order. A candidate replaces the current value if that value is not found, or
     * if the candidate has a strictly smaller accuracy radius and an overlap fraction above
     * precision. Example: current 50 m, candidate 20 m, overlap 0.8, precision 0.5, so the
     * candidate wins. A 60 m candidate never replaces a found 50 m value.
     */
    private KLLocationValue pickBestLocation(Context context, ArrayList<KLLocationValue> list, KLLocationValue result, float precision) {
        for (KLLocationValue candidate : list) {
            if (!KLLocationValue.isLocationFound(result)) {
                result = candidate;
            } else if (result.getAccuracyInMeters(context, false) > candidate.getAccuracyInMeters(context, false)) {
                if (DateUtils.accuracyOverlapFraction(context, candidate, result) > precision) {
                    result = candidate;
                }
            }
        }
        return result;
    }

    /**
     * Sorts fixes into three tiers by how many other sources confirm them within maxDistance (eI).
     * A fix with two confirmations goes to matchedList, one to secondList, none to excludeList.
     * The loops must run GPS, then Wi-Fi, then cell, because later loops read flags set by earlier
     * ones. Each inner loop stops at its first match, so one GPS fix marks at most one Wi-Fi and
     * one cell fix. Returns null when all three lists are empty.
     */
    private synchronized KLLocationValue selectLocation(Context context, ScopedStorage storage,
                                                        ArrayList<LocationCandidate> gpsList,
                                                        ArrayList<LocationCandidate> wifiList,
                                                        ArrayList<LocationCandidate> cellList) {

        ArrayList<KLLocationValue> matchedList = new ArrayList<>();
        ArrayList<KLLocationValue> secondList = new ArrayList<>();
        ArrayList<KLLocationValue> excludeList = new ArrayList<>();

        float maxDistance = storage.getFloatValue(KLConstants.eI);

        for (LocationCandidate gps : gpsList) {
            for (LocationCandidate wifi : wifiList) {
                // For a GPS candidate, nearby means a Wi-Fi fix is close and primary means a cell
                // fix is close. Example: maxDistance 100 and an adjusted distance of 80 gives a
                // match.
                float distance = DateUtils.accuracyAdjustedDistance(context, wifi.getLocation(), gps.getLocation(), true, true);
                if (distance <= maxDistance) {
                    gps.markNearby();
                    wifi.markMatched();
                    break;
                }
            }
            for (LocationCandidate cell : cellList) {
                float distance = DateUtils.accuracyAdjustedDistance(context, cell.getLocation(), gps.getLocation(), true, true);
                if (distance <= maxDistance) {
                    gps.markPrimary();
                    cell.markMatched();
                    break;
                }
            }
            if (gps.isPrimary()) {
                if (gps.isNearby()) {
                    matchedList.add(gps.getLocation());
                } else {
                    secondList.add(gps.getLocation());
                }
            } else {
                if (gps.isNearby()) {
                    secondList.add(gps.getLocation());
                } else {
                    excludeList.add(gps.getLocation());
                }
            }
        }

        for (LocationCandidate wifi : wifiList) {
            for (LocationCandidate cell : cellList) {
                // For Wi-Fi, matched was set by the GPS loop and primary means a cell fix is
                // close. For cell, matched comes from GPS and nearby from Wi-Fi.
                float distance = DateUtils.accuracyAdjustedDistance(context, cell.getLocation(), wifi.getLocation(), true, true);
                if (distance <= maxDistance) {
                    wifi.markPrimary();
                    cell.markNearby();
                    break;
                }
            }
            if (wifi.isPrimary()) {
                if (wifi.isMatched()) {
                    matchedList.add(wifi.getLocation());
                } else {
                    secondList.add(wifi.getLocation());
                }
            } else {
                if (wifi.isMatched()) {
                    secondList.add(wifi.getLocation());
                } else {
                    excludeList.add(wifi.getLocation());
                }
            }
        }

        for (LocationCandidate candidate : cellList) {
            if (candidate.isNearby()) {
                if (candidate.isMatched()) {
                    matchedList.add(candidate.getLocation());
                } else {
                    secondList.add(candidate.getLocation());
                }
            } else {
                if (candidate.isMatched()) {
                    secondList.add(candidate.getLocation());
                } else {
                    excludeList.add(candidate.getLocation());
                }
            }
        }

        // Each tier is sorted in reverse of KLLocationValue's natural order, so pickBestLocation
        // and the exclude loop see the highest-ordered value first.
        Collections.sort(matchedList, new Comparator<KLLocationValue>() {
            @Override
            public int compare(KLLocationValue oldValue, KLLocationValue newValue) {
                return newValue.compareTo(oldValue);
            }
        });
        Collections.sort(secondList, new Comparator<KLLocationValue>() {
            @Override
            public int compare(KLLocationValue oldValue, KLLocationValue newValue) {
                return newValue.compareTo(oldValue);
            }
        });
        Collections.sort(excludeList, new Comparator<KLLocationValue>() {
            @Override
            public int compare(KLLocationValue oldValue, KLLocationValue newValue) {
                return newValue.compareTo(oldValue);
            }
        });

        float primaryFraction = storage.getFloatValue(KLConstants.eR);
        float secondaryFraction = storage.getFloatValue(KLConstants.eS);
        KLLocationValue result = null;
        // secondList is also judged with primaryFraction; secondaryFraction is used only for the
        // excluded tier.
        if (!matchedList.isEmpty()) {
            result = pickBestLocation(context, matchedList, null, primaryFraction);
        }
        if (!KLLocationValue.isLocationFound(result)) {
            if (!secondList.isEmpty()) {
                result = pickBestLocation(context, secondList, result, primaryFraction);
            }
        }
        if (!KLLocationValue.isLocationFound(result)) {
            if (!excludeList.isEmpty()) {
                // A candidate replaces the result when the result is not found, or the result is
                // Wi-Fi and the candidate is not, or the candidate is GPS and the result is not,
                // or the candidate is more accurate with overlap above secondaryFraction.
                for (KLLocationValue candidate : excludeList) {
                    // keep the current result only when all of these hold, otherwise take the candidate
                    if (KLLocationValue.isLocationFound(result)
                            && (!result.isProviderWifi() || candidate.isProviderWifi())
                            && (result.isProviderGPS() || !candidate.isProviderGPS())
                            && (!(result.getAccuracyInMeters(context, false) > candidate.getAccuracyInMeters(context,
                                    false))
                                    || !(DateUtils.accuracyOverlapFraction(context, candidate, result) > secondaryFraction))) {
                        continue;
                    }
                    result = candidate;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when nothing new qualifies and canReuse is false or no location is stored. A
     * reused stored location gets fresh times and the reused mark before it is saved.
     */
    public synchronized KLLocationValue getLocation(Context context, ScopedStorage storage, boolean addRecent, boolean canReuse) {
        KLLocationValue storedLocation = getLastLocation(context);
        // True when NO stored location is found.
        boolean noStoredLocation = !KLLocationValue.isLocationFound(storedLocation);
        // noStoredLocation is passed as canBeInvalid. With no stored location, findLocation saves
        // even an empty value and skips the accuracy cap. When a location is stored, the gk cap
        // applies.
        KLLocationValue result = getRecentLocation(context, storage, addRecent, noStoredLocation);
        boolean ok = false;
        if (!KLLocationValue.isLocationFound(result)) {
            result = null;
        } else {
            if (noStoredLocation) {
                ok = true;
            } else if (DateUtils.accuracyAdjustedDistance(context, result, storedLocation, true, true) > 0) {
                ok = true;
            } else {
                if (LocationDialogs.isBetterLocation(context, storage, storedLocation, result))
                    ok = true;
                else result = null;
            }
        }
        if (!ok && canReuse && !noStoredLocation) {
            storedLocation.updateTimes();
            storedLocation.setReused(true);
            result = storedLocation;
            ok = true;
        }
        // A found result was already saved once inside findLocation, so an accepted new value
        // passes through saveLocation twice.
        if (ok) saveLocation(context, storage, result);
        return result;
    }

    /**
     * Example: eG 60000, eH 5000, now 1,000,000. findLocation searches from 935,000 to 1,005,000.
     */
    public synchronized KLLocationValue getRecentLocation(Context context, ScopedStorage storage, boolean addRecent, boolean canBeInvalid) {
        long time = Clock.getInstance().now();
        return findLocation(context, storage, time - storage.getLongValue(KLConstants.eG), addRecent, canBeInvalid);
    }

    /**
     * canBeInvalid is true here, so the result is always saved and is never null, though it may be
     * empty.
     */
    public synchronized KLLocationValue getLocationSince(Context context, ScopedStorage storage, long timeSince) {
        return findLocation(context, storage, timeSince,  true, true);
    }

    /**
     * Searches from targetTime minus eH to now plus eH. If fR is non-negative and GPS hits exist,
     * the newest-ordered GPS fix is returned at once, unsaved, when its timestamp is not within fR
     * of now. Otherwise all three sources go through selectLocation. An empty value is saved when
     * nothing qualifies, so this path never returns null.
     */
    public synchronized KLLocationValue getLocationFromHistory(Context context, ScopedStorage storage, long targetTime) {
        long allowedOffset = storage.getLongValue(KLConstants.eH);
        long start = targetTime - allowedOffset;
        long end = Clock.getInstance().now() + allowedOffset;
        long maxAge = storage.getLongValue(KLConstants.fR);
        LocationHistory source = getHistory().snapshot(storage);
        ArrayList<LocationCandidate> gpsHits = source.getGpsHistory().listBetween(start, end);
        // chosen is the same list object as gpsHits, so the sort also reorders the GPS list later
        // passed to selectLocation.
        ArrayList<LocationCandidate> chosen = gpsHits;
        boolean pruneStale = maxAge >= 0;
        if (pruneStale && gpsHits.size() > 0) {
            Collections.sort(chosen, new Comparator<LocationCandidate> () {
                @Override
                public int compare(LocationCandidate first, LocationCandidate second) {
                    return second.getLocation().compareTo(first.getLocation());
                }

            });
            long now = Clock.getInstance().now();
            if (!Clock.getInstance().isWithin(now, chosen.get(0).getLocation().getTimestamp(), maxAge)) {
                return chosen.get(0).getLocation();
            }
        }
        ArrayList<LocationCandidate> wifiHits = source.getWifiHistory().listBetween(start, end);
        ArrayList<LocationCandidate> cellHits = source.getCellHistory().listBetween(start, end);
        KLLocationValue result = selectLocation(context, storage, gpsHits, wifiHits, cellHits);
        if (result == null) {
            result = new KLLocationValue();
        }
        saveLocation(context, storage, result);
        return result;
    }

    /**
     * With addRecent, a value built from the context is used and marked reused if it is found and
     * inside the window, and the history is skipped. With canBeInvalid, the result is never null
     * and is always saved. Otherwise only a found value within the gk accuracy cap is saved and
     * returned; a negative gk disables the cap. Example: gk 50 with a 65 m fix returns null and
     * saves nothing.
     */
    private synchronized KLLocationValue findLocation(Context context, ScopedStorage storage, long requestTime,
                                                      final boolean addRecent, boolean canBeInvalid) {
        long allowedOffset = storage.getLongValue(KLConstants.eH);
        long start = requestTime - allowedOffset;
        long end = Clock.getInstance().now() + allowedOffset;
        KLLocationValue result = null;
        if (addRecent) {
            KLLocationValue recentLocation = new KLLocationValue(context, true);
            if (KLLocationValue.isLocationFound(recentLocation) && isWithinRange(recentLocation, start, end)) {
                recentLocation.setReused(true);
                result = recentLocation;
            }
        }
        if (result == null) {
            LocationHistory history = getHistory().snapshot(storage);
            ArrayList<LocationCandidate> gpsHits = history.getGpsHistory().listBetween(start, end);
            ArrayList<LocationCandidate> wifiHits = history.getWifiHistory().listBetween(start, end);
            ArrayList<LocationCandidate> cellHits = history.getCellHistory().listBetween(start, end);
            result = selectLocation(context, storage, gpsHits, wifiHits, cellHits);
        }
        if (canBeInvalid) {
            if (result == null) {
                result = new KLLocationValue();
            }
            saveLocation(context, storage, result);
        } else {
            if (KLLocationValue.isLocationFound(result)) {
                float maxAccuracy = storage.getFloatValue(KLConstants.gk);
                if (maxAccuracy < 0.0f || result.getAccuracyInMeters(context, false) <= maxAccuracy) {
                    saveLocation(context, storage, result);
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * Every value, even an empty one, goes through storeLocation and recordLocation. Speeds and
     * entry 3001 are updated only for found locations.
     */
    private void saveLocation(Context context, ScopedStorage storage, KLLocationValue location) {
        // storeLocation always signals waiters on the condition, and may fire
        // KL_LOCATION_VALUE_FOUND.
        getInstance().storeLocation(storage, location);
        storage.recordLocation(location);
        if (KLLocationValue.isLocationFound(location)) {
            KLSpeedsPackage.compute(context, storage, location);
            storage.updateLocationEntry(3001L, location);
        }
    }

    /**
     * Both bounds are inclusive.
     */
    private boolean isWithinRange(KLLocationValue rawLocation, long startTime, long endTime) {
        return (rawLocation.getTimestamp() >= startTime) && (rawLocation.getTimestamp() <= endTime);
    }

    /**
     * Never returns null. It tries the latest stored value with candidate passed in, then entry
     * 3001. With strict false, a found value for which isFreshFor returns true is replaced by an
     * empty one.
     */
    public synchronized static KLLocationValue resolveLocation(Context context, KLLocationValue candidate, boolean strict) {
        ScopedStorage storage = new ScopedStorage(context);
        KLLocationValue result = storage.loadLatestLocation(candidate);
        if (!KLLocationValue.isLocationFound(result))
            result = storage.loadLocationValue(3001L, result);
        if (result != null) {
            if (!strict && result.isLocationFound() && result.isFreshFor(storage))
                result = new KLLocationValue();
        } else result = new KLLocationValue();
        return result;
    }

    public static synchronized KLLocationValue getLastLocation(Context context) {
        return new ScopedStorage(context).loadLatestLocation(null);
    }

    /**
     * Null is normalized to an empty value. Waiters are signalled every time, but the event fires
     * only for a non-empty value that saveLatestLocation accepts. Listeners run while this lock and
     * the monitor are held.
     */
    public synchronized boolean storeLocation(ScopedStorage storage, KLLocationValue candidate) {
        // Taken while already holding the object monitor; the listeners fired below run with both
        // held.
        lock.lock();
        boolean notify = false;
        try {
            KLLocationValue normalized = (candidate != null) ? candidate: new KLLocationValue();
            if (normalized.isNotEmpty()) {
                // notify is true only when saveLatestLocation accepts the value, so empty or
                // rejected values wake waiters without firing the event.
                notify = storage.saveLatestLocation(normalized);
            }
            condition.signalAll();
            if (notify) {
                Context context = storage.getContext();
                EventDispatcher.getInstance(context).fireEvent(context, EventType.KL_LOCATION_VALUE_FOUND,
                                                               new LocationResult(normalized));
            }
        } finally {
            lock.unlock();
        }
        return notify;
    }

    /**
     * Holds only the lock, not the monitor, so other threads can run the synchronized save path
     * and signal. await releases the lock while waiting, for at most 20000 ms (20 s). When the
     * LOCATION group is disabled, a single-location request is started and its callbacks signal.
     * In the enabled case, the wait ends on any storeLocation call. An interrupt or timeout just
     * ends the wait, and result is returned as it stands.
     */
    public KLLocationValue requestLocation(ScopedStorage storage, boolean forceSync) {
        lock.lock();
        KLLocationValue result;
        try {
            result = resolveLocation(storage.getContext(), null, true);
            if (!KLLocationValue.isLocationFound(result) && forceSync) {
                if (!ServiceManager.getInstance().isGroupEnabled(storage, ServiceGroup.LOCATION)) {
                    KLRequestedLocation.getNewSingleLocation().setObjectCallBack(new IKLFoundLocation() {
                        @Override
                        public void foundLocation(KLLocationValue location) {
                            // The callback holds the lock across signalAll and copyFrom, so the
                            // waiter resumes only after the copy has finished.
                            lock.lock();
                            try {
                                condition.signalAll();
                                result.copyFrom(location);
                            } finally {
                                lock.unlock();
                            }
                        }

                        @Override
                        public void noLocationFound() {
                            lock.lock();
                            try {
                                condition.signalAll();
                            } finally {
                                lock.unlock();
                            }
                        }
                    }).start(storage.getContext());
                    try {
                        condition.await(20000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ex) {
                    }
                } else {
                    try {
                        condition.await(20000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ex) {
                    }
                    // The returned value is discarded; result is passed as the candidate and then
                    // returned.
                    resolveLocation(storage.getContext(), result, true);
                }
            }
        } finally {
            lock.unlock();
        }
        return result;
    }
}
