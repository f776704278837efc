package it.getspl.model.cache;

/**
 * List of {@link android.support.v4.app.LoaderManager} constants
 * which using in application.
 *
 */
public final class LoaderIds {

    /**
     * Each ID must be unique within one LoaderManager, because initLoader with an ID already in
     * use returns the existing loader.
     */
    public static final int USER_FRIENDS_LOADER = 1;
    public static final int USERS_AVOIDED_FRIENDS_LOADER = 2;

    public static final int FEEDS_LOADER = 3;
    public static final int SAVED_DZ_LOADER = 4;
    public static final int USER_SEARCH_LOADER = 5;

}
