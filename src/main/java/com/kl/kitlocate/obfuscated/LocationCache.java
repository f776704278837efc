package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.class_interface.KLLocationValue;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The resolver's history: the newest fixes of each provider class (GPS, Wi-Fi, cell), each list
 * capped at its size. Every new fix lands in addLocation, which announces it with
 * NEW_LOCATION_ARRIVED.
 */
public class LocationCache {
    private final LinkedList<KLLocationValue> gps = new LinkedList<>();
    private final LinkedList<KLLocationValue> wifi = new LinkedList<>();
    private final LinkedList<KLLocationValue> cell = new LinkedList<>();
    private final int gpsSize;
    private final int wifiSize;
    private final int cellSize;

    public LocationCache(int gpsSize, int wifiSize, int cellSize) {
        this.gpsSize = gpsSize;
        this.wifiSize = wifiSize;
        this.cellSize = cellSize;
    }

    /**
     * Values without a location are ignored. Listeners run on the caller's thread after the fix
     * is in the history.
     */
    public void addLocation(Context context, KLLocationValue location) {
        if (!KLLocationValue.isLocationFound(location)) {
            return;
        }
        synchronized (this) {
            if (location.isProviderGPS()) {
                add(gps, gpsSize, location);
            } else if (location.isProviderWifi()) {
                add(wifi, wifiSize, location);
            } else {
                add(cell, cellSize, location);
            }
        }
        EventDispatcher.getInstance(context).fireEvent(context, EventTypes.EventType.NEW_LOCATION_ARRIVED, new LocationResult(location));
    }

    private void add(LinkedList<KLLocationValue> list, int size, KLLocationValue location) {
        list.addFirst(location);
        while (list.size() > size) {
            list.removeLast();
        }
    }

    public synchronized void clear() {
        gps.clear();
        wifi.clear();
        cell.clear();
    }

    /**
     * While a stub location is active it is the only fix the history shows, stamped now.
     */
    public LocationHistory snapshot(ScopedStorage storage) {
        if (LocationResolver.getInstance().isStubActive(storage)) {
            KLLocationValue stub = storage.loadLocationValue(3009L, null);
            ArrayList<KLLocationValue> stubList = new ArrayList<>();
            if (KLLocationValue.isLocationFound(stub)) {
                stub.updateTimes();
                stubList.add(stub);
            }
            ArrayList<KLLocationValue> none = new ArrayList<>();
            return stub.isProviderGPS() ? new LocationHistory(stubList, none, none)
                    : stub.isProviderWifi() ? new LocationHistory(none, stubList, none)
                    : new LocationHistory(none, none, stubList);
        }
        synchronized (this) {
            return new LocationHistory(gps, wifi, cell);
        }
    }
}
