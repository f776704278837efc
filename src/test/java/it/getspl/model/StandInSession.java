package it.getspl.model;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.kl.kitlocate.SdkThreads;
import com.kl.kitlocate.obfuscated.ConfigProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.getspl.main.SplitApplication;
import it.getspl.model.cache.CacheHolder;
import it.getspl.model.communication.remote.accounts.LogOutResponse;
import it.getspl.model.communication.remote.accounts.LogOutTransmitter;
import it.getspl.model.dao.NetworkCode;
import it.getspl.model.dao.UserInfo;
import it.getspl.social.ISocialPlatformManager;
import it.getspl.social.SignInBrowser;
import it.getspl.social.SocialManager;
import it.getspl.utils.DispatchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Test helper: the stand-in servers, waiting with the main looper running, and signing in the way
 * the app does (the network's sign-in page, then the backend).
 */
public final class StandInSession {

    private StandInSession() {
    }

    public static void startServers() throws Exception {
        StandInServer.startForApp();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(BooleanSupplier condition) {
        SignInBrowser.waitFor(condition::getAsBoolean);
    }

    /**
     * Runs the main looper until the work a test started has finished and its answers have reached
     * the main thread, so none reaches a later test: the app's worker and network threads, its
     * AsyncTasks and loaders, the image loader's threads and the map's cluster renderings (quiet on
     * three checks in a row, 10 ms apart), then the location SDK's threads and the caches' writes.
     */
    public static void settle() {
        awaitQuiet();
        // The SDK's app open and close run on KLApplication's thread and pass their event on to
        // EventCommunicator's; the app's location settings run on ConfigProvider's.
        SdkThreads.awaitApplication();
        SdkThreads.awaitCommunicator();
        SdkThreads.drain(ReflectionHelpers.getField(ConfigProvider.getInstance(), "executor"));
        awaitCacheWrites();
        awaitQuiet();
    }

    /** Waits for what the app's caches were given to store on their own threads. */
    public static void awaitCacheWrites() {
        CacheHolder caches = SplitApplication.getCacheHolder();
        for (Object cache : new Object[] {caches.getDZManager(), caches.getUserManager(), caches.getFeedManager(), caches.getUserAroundManager()}) {
            SdkThreads.drain(ReflectionHelpers.getField(cache, "mExecutor"));
        }
    }

    private static void awaitQuiet() {
        List<ThreadPoolExecutor> pools = new ArrayList<>(Arrays.asList((ThreadPoolExecutor) DispatchUtils.getBackgroundTaskExecutor(),
                (ThreadPoolExecutor) DispatchUtils.getNetworkTaskExecutor(), (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR,
                ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(StandInSession.class.getClassLoader(),
                        "android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR")));
        Object images = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
        for (String pool : new String[] {"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
            pools.add(ReflectionHelpers.getField(images, pool));
        }
        int[] quiet = {0};
        await(() -> {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !clustersRendering();
            for (ThreadPoolExecutor pool : pools) {
                idle &= pool.getTaskCount() == pool.getCompletedTaskCount();
            }
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] == 3;
        });
    }

    /** Whether a map's cluster renderer has a rendering thread running (they are its own threads). */
    private static boolean clustersRendering() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("com.google.maps.android.clustering.view.DefaultClusterRenderer$RenderTask")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A listener that keeps what it hears, and the thread it heard it on. */
    public static class Result<T> implements DataListener<T> {
        private volatile boolean mDone;
        private volatile T mData;
        private volatile Throwable mError;
        public volatile Thread thread;

        @Override
        public void onStart() {
        }

        @Override
        public void onReceive(T data) {
            mData = data;
            thread = Thread.currentThread();
            mDone = true;
        }

        @Override
        public void onError(Throwable ex) {
            mError = ex;
            thread = Thread.currentThread();
            mDone = true;
        }

        /** Waits for the answer and returns the data, failing on an error. */
        public T get() {
            await(() -> mDone);
            if (mError != null) {
                throw new AssertionError(mError);
            }
            return mData;
        }
    }

    /** Signs in with Instagram and registers with the backend, as MainActivity does. */
    public static void signIn(Activity activity) throws Exception {
        startServers();
        SignInBrowser.register(activity);
    }

    /**
     * Signs in, deletes the account on the backend and signs in again: Ada starts over, with nobody
     * avoided, no alerts and no danger zones kept from earlier tests.
     */
    public static void signInAfresh(Activity activity) throws Exception {
        signIn(activity);
        Result<Boolean> deleted = new Result<>();
        SplitApplication.getModelHolder().getAccountManager().deleteAccount(deleted);
        deleted.get();
        // The app forgets the deleted account's people, as its log-out does.
        for (NetworkCode network : new NetworkCode[] {NetworkCode.INSTAGRAM, NetworkCode.TWITTER, NetworkCode.FOURSQUARE}) {
            SplitApplication.getCacheHolder().getUserManager().clearUsers(network);
        }
        signIn(activity);
    }

    /** Ends the session on the backend only: the phone stays signed in, and the backend refuses what it sends next. */
    public static void endSessionOnBackend(Context context) {
        Result<LogOutResponse> loggedOut = new Result<>();
        new LogOutTransmitter(context).sendData(null, loggedOut);
        loggedOut.get();
    }

    /** Someone followed on Instagram, marked to be avoided. */
    public static UserInfo avoided(long instagramId, String name) {
        UserInfo user = new UserInfo();
        user.setNetworkId(NetworkCode.INSTAGRAM, instagramId);
        user.setName(name);
        user.setAvoided(true);
        return user;
    }

    /** Avoids the people on the backend, as the avoid screen's save does. */
    public static void avoid(UserInfo... users) {
        Result<Boolean> done = new Result<>();
        SplitApplication.getModelHolder().getUserListManager().updateAvoidStatus(Arrays.asList(users), done);
        done.get();
    }

    /** Connects Twitter and tells the backend, as the avoid tabs do. */
    public static void connectTwitter(Activity activity) throws Exception {
        ISocialPlatformManager twitter = SocialManager.getInstance().getTwitter();
        SignInBrowser.login(twitter, activity);
        Result<Boolean> added = new Result<>();
        SplitApplication.getModelHolder().getAccountManager().addSocialNetwork(NetworkCode.TWITTER,
                twitter.getUserData().getUserID(), twitter.getUserData().getUserName(),
                twitter.getSession().getAccessToken(), twitter.getSession().getSecretToken(), added);
        added.get();
    }
}
