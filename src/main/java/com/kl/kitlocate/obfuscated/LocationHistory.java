/*
 * Holds the fixes given at construction in three independent copies (gps, Wi-Fi and cell), each
 * wrapped in Entries. The resolver reads them through listBetween. It filters one class by
 * timestamp and wraps each match in a new unmarked candidate.
 */
package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.class_interface.KLLocationValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A copy of the cached fixes, split by provider class, that the resolver selects from.
 */
public class LocationHistory {
    private final Entries gpsHistory;
    private final Entries wifiHistory;
    private final Entries cellHistory;

    public LocationHistory(List<KLLocationValue> gps, List<KLLocationValue> wifi, List<KLLocationValue> cell) {
        gpsHistory = new Entries(gps);
        wifiHistory = new Entries(wifi);
        cellHistory = new Entries(cell);
    }

    public Entries getGpsHistory() {
        return gpsHistory;
    }

    public Entries getWifiHistory() {
        return wifiHistory;
    }

    public Entries getCellHistory() {
        return cellHistory;
    }

    public static class Entries {
        private final ArrayList<KLLocationValue> locations;

        Entries(List<KLLocationValue> locations) {
            // Copied, so later changes to the caller's list do not reach this history.
            this.locations = new ArrayList<>(locations);
        }

        /**
         * Fresh, unmarked candidates for the fixes whose timestamp lies in [from, to].
         */
        public ArrayList<LocationCandidate> listBetween(long from, long to) {
            ArrayList<LocationCandidate> result = new ArrayList<>();
            for (KLLocationValue location : locations) {
                // Both bounds are inclusive. With from 1000 and to 2000, fixes at 1000 and 2000
                // are kept and one at 2001 is not. When from is greater than to, the result is
                // empty.
                if (location.getTimestamp() >= from && location.getTimestamp() <= to) {
                    result.add(new LocationCandidate(location, false, false, false));
                }
            }
            return result;
        }
    }
}
