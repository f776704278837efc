package it.getspl.utils;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * The time-ago text of an epoch-seconds time, measured from now. A time of 0 or less is
     * unknown and gives "".
     */
    public static String getTimeDiff(long time) {
        if (time <= 0) {
            return "";
        }
        return SplitDateUtils.getTimeAgoString(time, System.currentTimeMillis() / 1000);
    }
}
