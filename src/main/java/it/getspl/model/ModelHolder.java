/*
 * Builds the cache and one instance of each model manager, handing each manager this holder so
 * managers reach the cache and one another through its getters. start, stop and clear act only on
 * the cache: they open it, close it, or delete all its tables.
 */
package it.getspl.model;

import android.content.Context;

import it.getspl.model.cache.CacheHolder;
import it.getspl.utils.DispatchUtils;

/**
 * Main model object, holding the cache and all of the model managers.
 */
public class ModelHolder {

    private CacheHolder mCacheHolder;
    private RateLimitManager mRateLimitManager;
    private AccountManager mAccountManager;
    private UserListManager mUserListManager;
    private DangerZoneManager mDangerZoneManager;
    private FeedsManager mFeedsManager;
    private MapDataManager mMapDataManager;

    public ModelHolder(Context context) {
        super();

        // The cache is created first. Each manager gets this holder before later fields are
        // assigned, so a manager constructor must not call the getter of a manager built after it,
        // because that getter would still return null. The shown FeedsManager constructor only
        // stores the reference.
        mCacheHolder = new CacheHolder(context);
        mRateLimitManager = new RateLimitManager(this);
        mAccountManager = new AccountManager(this);
        mUserListManager = new UserListManager(this);
        mDangerZoneManager = new DangerZoneManager(this);
        mFeedsManager = new FeedsManager(this);
        mMapDataManager = new MapDataManager(this);
    }

    public void assertLoggedIn() {
    }

    public void assertNotLoggedIn() {
    }

    public void start() {
        // Opens the cache that every manager's cache calls go through; stop closes it again.
        mCacheHolder.open();
    }

    public void stop() {
        mCacheHolder.close();
    }

    public void clear() {
        // Deletes the cached tables only. Managers and in-memory state, such as RateLimitManager's
        // recorded times, are left untouched.
        mCacheHolder.deleteAllTables();
    }

    /*
        Reloads all data; currently it only notifies the listener on the worker thread.
     */
    public void reloadAll(final DataListener<Boolean> listener) {

        DispatchUtils.dispatchToWorkerThread(new Runnable() {
            @Override
            public void run() {
                DispatchUtils.notifyListener(listener, true);
            }
        });
    }

    // - Getters -

    public CacheHolder getCacheHolder() {
        return mCacheHolder;
    }

    public RateLimitManager getRateLimitManager() {
        return mRateLimitManager;
    }

    public AccountManager getAccountManager() {
        return mAccountManager;
    }

    public UserListManager getUserListManager() {
        return mUserListManager;
    }

    public DangerZoneManager getDangerZoneManager() {
        return mDangerZoneManager;
    }

    public FeedsManager getFeedsManager() {
        return mFeedsManager;
    }

    public MapDataManager getMapDataManager() {
        return mMapDataManager;
    }

}
