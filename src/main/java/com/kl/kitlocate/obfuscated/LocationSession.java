package com.kl.kitlocate.obfuscated;

import android.content.Context;

import com.kl.kitlocate.shared.KLConstants;

/**
 * One communication session of LocationFinder: its state, its log, and the errors of the exchanges
 * made while it holds the transport (from setLocked(true) until finish). The stop flag outlives
 * the session: the next one starts off air while it is set, unless the app started meanwhile.
 */
class LocationSession {
    private static LocationSession current = null;

    private final Context context;
    private final ScopedStorage storage;
    private final LocationAddress address;
    private final long startTime;
    private final StringBuilder log = new StringBuilder();
    private final Summary summary;
    private final boolean offAir;
    private boolean done = false;
    private boolean success = true;
    private boolean stopFlag;

    LocationSession(Context context, LocationAddress address) {
        this.context = context;
        this.storage = new ScopedStorage(context);
        this.address = address;
        this.startTime = Clock.getInstance().getCurrentTime();
        long stopFlagTime = storage.getLongPref(KLConstants.settingStopFlagTime);
        this.offAir = stopFlagTime > 0 && !address.isStarted();
        this.stopFlag = offAir;
        this.summary = new Summary(stopFlagTime);
    }

    Context getContext() {
        return context;
    }

    ScopedStorage getStorage() {
        return storage;
    }

    long getStartTime() {
        return startTime;
    }

    StringBuilder getLog() {
        return log;
    }

    Summary getSummary() {
        return summary;
    }

    /**
     * True once a trigger or a queued request made the session due to communicate.
     */
    boolean hasLocation() {
        return done;
    }

    boolean isDone() {
        return done;
    }

    boolean isServerRequested() {
        return !address.getNames().isEmpty();
    }

    boolean isOffAir() {
        return offAir;
    }

    boolean isSuccess() {
        return success;
    }

    int getResultCount() {
        return address.getNames().size();
    }

    /**
     * Opens the log with the requests the session serves.
     */
    void prepare() {
        if (isServerRequested()) {
            log.append("(RQ)").append(address.getNames());
        }
    }

    void setDone(boolean done) {
        this.done = done;
    }

    void setState(boolean success, boolean done) {
        this.success = success;
        this.done = done;
    }

    void setStopFlag(boolean stopFlag) {
        this.stopFlag = stopFlag;
    }

    void setLocked(boolean locked) {
        synchronized (LocationSession.class) {
            if (locked) {
                current = this;
            } else if (current == this) {
                current = null;
            }
        }
    }

    /**
     * Releases the transport and keeps the stop flag: the time it was first set, or 0 when clear.
     */
    void finish() {
        setLocked(false);
        storage.setLongPref(KLConstants.settingStopFlagTime, !stopFlag ? 0 : offAir ? summary.getOffAirValue() : startTime);
    }

    /**
     * Called for each exchange with the backend: a transport failure (cell error) or a refusal of
     * the backend (server error) goes to the session holding the transport, if any.
     */
    static void recordExchange(String cellError, String serverError) {
        synchronized (LocationSession.class) {
            if (current != null) {
                if (cellError != null) {
                    current.summary.cellError = cellError;
                }
                if (serverError != null) {
                    current.summary.serverError = serverError;
                }
            }
        }
    }

    static class Summary {
        private String cellError = null;
        private String serverError = null;
        private final long offAirValue;

        Summary(long offAirValue) {
            this.offAirValue = offAirValue;
        }

        boolean hasCellError() {
            return cellError != null;
        }

        String getCellError() {
            return cellError;
        }

        String getServerError() {
            return serverError;
        }

        long getOffAirValue() {
            return offAirValue;
        }
    }
}
