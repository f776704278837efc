/*
 * Holds one process-wide map from a UserAround to a list of UserAround values, which is cleared in
 * full once two hours have passed since the last clear.
 */
package it.getspl.utils;

import it.getspl.model.dao.map.UserAround;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhoWithCache {
    private static WhoWithCache sInstance = null;
    private Map<UserAround,List<UserAround>> mWhoWithCache;
    /**
     * Millisecond timestamp of creation or of the last clear, against which getWhoWithCache
     * measures age.
     */
    private long mWhoWithCacheRefreshInterval=0;
    private WhoWithCache(){
        mWhoWithCache=new HashMap<>();
        mWhoWithCacheRefreshInterval=System.currentTimeMillis();
    }

    public static WhoWithCache getInstance () {
        if (sInstance == null) {
            sInstance = new WhoWithCache();
        }

        return sInstance;
    }

    public Map<UserAround,List<UserAround>> getWhoWithCache(){
        // entries expire after two hours
        if (((System.currentTimeMillis()- mWhoWithCacheRefreshInterval)/(1000*60*60))>=2) {
            mWhoWithCache.clear();
            mWhoWithCacheRefreshInterval=System.currentTimeMillis();
        }
        return  mWhoWithCache;
    }

}
