package com.kl.kitlocate.obfuscated;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The answer to a queued request. getMeta waits for the session that serves the request, at most
 * the communication timeout plus the 20000 ms margin the communication service allows a session,
 * and answers NO_INTERNET_CONNECTION when no session answered by then.
 */
public class ResponseHandle {
    private final String name;
    private final ResponseHandle first;
    private final ResponseHandle second;
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile LocationMeta meta;

    ResponseHandle(String name) {
        this(name, null, null);
    }

    private ResponseHandle(String name, ResponseHandle first, ResponseHandle second) {
        this.name = name;
        this.first = first;
        this.second = second;
    }

    /**
     * The merged handle answers with the first handle's result when that one is not complete, and
     * with the second's otherwise.
     */
    public static ResponseHandle merge(ResponseHandle first, ResponseHandle second) {
        return new ResponseHandle(null, first, second);
    }

    String getName() {
        return name;
    }

    void answer(LocationMeta meta) {
        this.meta = meta;
        answered.countDown();
    }

    public LocationMeta getMeta(Context context) {
        if (first != null) {
            LocationMeta firstMeta = first.getMeta(context);
            return firstMeta.isComplete() ? second.getMeta(context) : firstMeta;
        }
        long wait = DateUtils.secondsToMillis(PreferenceStore.getInstance().getTimeoutValue(context)) + 20000;
        try {
            if (answered.await(wait, TimeUnit.MILLISECONDS)) {
                return meta;
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return new LocationMeta(ResultCode.NO_INTERNET_CONNECTION, ConfigProvider.getInstance().isServiceReady(new ScopedStorage(context)));
    }
}
