/*
 * Application setup plus static access points for the rest of the app. onCreate stores the
 * application context, configures the image loader, initialises both preference stores, and then
 * builds and starts the ModelHolder. The static getters expose the context, the model holder and
 * its cache holder. cleanup undoes the same pieces, and deleteUserInfo clears the model data and
 * the user info kept in settings.
 */
package it.getspl.main;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.getspl.model.ModelHolder;
import it.getspl.model.cache.CacheHolder;
import it.getspl.settings.preferences.ProfileSettings;
import it.getspl.settings.preferences.SplitSettings;

public class SplitApplication extends Application {

    /**
     * Static fields are set only in onCreate; until it runs, getContext and getModelHolder return
     * null.
     */
    private static Context mApplicationContext;
    private static ModelHolder mModelHolder;
    public static final int ANDROID = 2;
    public static final String TAG = SplitApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Split", "application created");

        mApplicationContext = getApplicationContext();

        // The memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes. The disc cache is
        // limited to 50 * 1024 * 1024 = 52,428,800 bytes and 100 files.
        ImageLoaderConfiguration defaultConfiguration =
                new ImageLoaderConfiguration.Builder(this)
                                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                                            .memoryCacheSize(2 * 1024 * 1024)
                                            .discCacheSize(50 * 1024 * 1024)
                                            .discCacheFileCount(100)
                                            .build();
        ImageLoader.getInstance().init(defaultConfiguration);

        // Both preference stores are initialised before the ModelHolder is constructed and
        // started.
        SplitSettings.initPreferences(getApplicationContext());
        ProfileSettings.initPreferences(getApplicationContext());

        mModelHolder = new ModelHolder(getApplicationContext());
        mModelHolder.start();
    }

    public static Context getContext() {
        return mApplicationContext;
    }

    public static void cleanup() {
    	// Releases the image loader, the model holder and both preference stores; onCreate sets
    	// them up again.
    	ImageLoader.getInstance().destroy();
    	mModelHolder.stop();
        SplitSettings.release();
        ProfileSettings.release();
    }

    public static ModelHolder getModelHolder() {
        return mModelHolder;
    }

    public static CacheHolder getCacheHolder() {
        return mModelHolder.getCacheHolder();
    }

    /**
     * Any exception during clearing is caught and only logged. If a step fails partway, the steps
     * after it are skipped.
     */
    public static void deleteUserInfo() {
        try {
            // Without a ModelHolder nothing is cleared, including the user info in SplitSettings.
            if (mModelHolder != null) {
                mModelHolder.clear();
                SplitSettings.clearUserInfo();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to delete user info");
        }
    }
}
