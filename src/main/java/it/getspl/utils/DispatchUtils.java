package it.getspl.utils;

import android.os.Handler;
import android.os.Looper;

import it.getspl.model.DataListener;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work on the worker pool, the network pool or the main thread, and reports to listeners on
 * the main thread. Both pools grow as needed, because model code blocks a pool thread while it
 * waits for requests that need further threads of the same pools.
 */
public final class DispatchUtils {

    private static final ExecutorService sWorkerExecutor = Executors.newCachedThreadPool(daemonThreads("split-worker"));
    private static final ExecutorService sNetworkExecutor = Executors.newCachedThreadPool(daemonThreads("split-network"));

    private DispatchUtils() {
    }

    private static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static Executor getBackgroundTaskExecutor() {
        return sWorkerExecutor;
    }

    public static Executor getNetworkTaskExecutor() {
        return sNetworkExecutor;
    }

    public static void dispatchToWorkerThread(Runnable runnable) {
        sWorkerExecutor.execute(runnable);
    }

    public static void dispatchToNetworkThread(Runnable runnable) {
        sNetworkExecutor.execute(runnable);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void dispatchToMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    /**
     * Always posts, so the runnable runs after the current main-thread work.
     */
    public static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static <T> void notifyListener(final DataListener<T> listener, final T data) {
        if (listener != null) {
            dispatchToMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onReceive(data);
                }
            });
        }
    }

    public static void notifyListenerError(final DataListener<?> listener, final Throwable error) {
        if (listener != null) {
            dispatchToMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    public static void notifyListenerStart(final DataListener<?> listener) {
        if (listener != null) {
            dispatchToMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
    }

    /**
     * Blocking model work must stay off the main thread; pool threads of either pool pass.
     */
    public static void assertOnWorkerThread() {
        if (isMainThread()) {
            throw new IllegalStateException("Must not run on the main thread");
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
