package it.getspl.utils;

public final class SplitDateUtils {

    private SplitDateUtils() {
    }

    /**
     * Both times are epoch seconds. Under a minute, or a time in the future, reads "just now";
     * after that the largest whole unit is used, e.g. 7200 s gives "2 hours ago".
     */
    public static String getTimeAgoString(long createdTime, long currentTime) {
        long seconds = currentTime - createdTime;
        if (seconds < 60) {
            return "just now";
        } else if (seconds < 3600) {
            return plural(seconds / 60, "minute");
        } else if (seconds < 86400) {
            return plural(seconds / 3600, "hour");
        } else {
            return plural(seconds / 86400, "day");
        }
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
