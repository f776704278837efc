/*
 * Moves broadcast handling off the caller's thread. onReceive wraps each intent in a task for
 * handleReceive, which subclasses implement. The task runs on a private executor with one thread
 * and a one-slot queue, so at most one broadcast is handled while one more waits.
 */
package com.kl.kitlocate.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

abstract class AsyncBroadcastReceiver extends BroadcastReceiver {

    /**
     * If a third task arrives while A runs and B waits, DiscardOldestPolicy drops B and queues C,
     * so a burst keeps only the newest pending broadcast.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());

    protected AsyncBroadcastReceiver() {
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A rejection is swallowed, so a broadcast that cannot be queued is dropped without any
        // error reaching the sender.
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    handleReceive(context, intent);
                }
            });
        } catch (RejectedExecutionException exp) {
            //NOP
        }
    }

    abstract void handleReceive(Context context, Intent intent);
}
