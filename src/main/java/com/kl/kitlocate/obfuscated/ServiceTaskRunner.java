/*
 * Runs one service iteration at a time on a single-thread executor. handleIntent submits an
 * iteration when none is pending or when the intent carries ACQUIRE, with an optional WAIT_TIME
 * delay. The worker marks itself active and calls startTask once per service start. It then waits
 * out the delay, runs runIteration and queues a ServiceManager refresh with the result.
 * waitForCompletion clears active, wakes the delay wait and blocks until the worker's cleanup sets
 * canStart. startLock guards starting, the worker holds taskLock for its whole iteration, and
 * finishLock carries the finish signal.
 */
package com.kl.kitlocate.obfuscated;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ServiceTaskRunner {

    private static final String TAG = ServiceTaskRunner.class.getSimpleName() + ": ";

    /**
     * Set through requestStop and reset by stopTask and after every iteration. Subclasses poll it
     * through isStopRequested.
     */
    private volatile boolean stopRequested = false;
    /**
     * The worker re-reads it between steps, so clearing it skips the remaining steps of the
     * iteration.
     */
    private boolean active;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean serviceStarted = false;
    /**
     * True once the worker has taken taskLock. waitForCompletion waits on taskStartedCondition
     * until then.
     */
    private boolean taskDone;
    /**
     * False from submission until the worker's cleanup, so a plain intent cannot start a second
     * iteration meanwhile.
     */
    private volatile boolean canStart;

    private final Lock taskLock;
    private final Lock startLock;
    private final Condition taskStartedCondition;
    private final Lock finishLock;
    private final Condition finishedCondition;
    /**
     * Bound to taskLock. Waiting on it releases taskLock, which lets waitForCompletion step in
     * during the delay.
     */
    private final Condition delayCondition;

    protected ServiceTaskRunner() {
        setActive(false);
        taskDone = false;
        canStart = true;

        taskLock = new ReentrantLock();
        startLock = new ReentrantLock();
        taskStartedCondition = startLock.newCondition();
        finishLock = new ReentrantLock();
        finishedCondition = finishLock.newCondition();
        delayCondition = taskLock.newCondition();
    }

    protected void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    protected boolean isStopRequested() {
        return stopRequested;
    }

    protected void requestStop() {
        setStopRequested(true);
    }

    protected final boolean isActive() {
        return active;
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Condition.await returns false when the delay elapses and true when signalled. Because the
     * lock is reentrant, the worker may call this while holding taskLock.
     */
    protected final boolean awaitDelay(long delay, TimeUnit unit) throws InterruptedException {
        this.taskLock.lock();

        try {
            return this.delayCondition.await(delay, unit);
        } finally {
            this.taskLock.unlock();
        }
    }

    protected final void signalWaiters() {
        // tryLock never blocks. If another thread holds taskLock, no signal is sent.
        // waitForCompletion calls this while holding taskLock, so there it succeeds reentrantly.
        if(this.taskLock.tryLock()) {
            try {
                this.delayCondition.signalAll();
            } finally {
                this.taskLock.unlock();
            }
        }
    }

    protected final void stopTask(Service service) {
        setStopRequested(false);

        // onStop runs only after a matching startTask, so repeated stops call it once.
        if(this.serviceStarted) {
            onStop(service);
            this.serviceStarted = false;
        }
    }

    protected final void startTask(Service service, ScopedStorage storage) {
        // onStartTask runs once per service start and is skipped by later iterations until
        // stopTask.
        if(!this.serviceStarted) {
            this.onStartTask(service, storage);
            this.serviceStarted = true;
        }
    }

    protected void onStop(Service service) {
    }

    protected void onStartTask(Service service, ScopedStorage storage) {
    }

    /**
     * Returns true when an iteration was submitted, or when it was rejected and the state was
     * reset. Returns false when one is pending and the intent lacks ACQUIRE.
     */
    protected final boolean handleIntent(final Service service, Intent intent, final ServiceComponent serviceId) {
        boolean running = false;

        this.startLock.lock();

        try {
            boolean acquire = false;
            long delay = 0L;
            if (intent != null) {
                Bundle result = intent.getExtras();
                if (result != null) {
                    acquire = result.getBoolean("ACQUIRE", false);
                    delay = result.getLong("WAIT_TIME", 0L);
                }
            }

            // ACQUIRE starts even while an earlier iteration is pending. The new task then queues
            // behind it on the single thread.
            if (this.canStart || acquire) {
                final boolean acquired = acquire;
                final long waitTime = delay;
                final ScopedStorage storage = new ScopedStorage(service);
                // Runs on the calling thread before submission, under startLock.
                this.onStartIteration(service, storage, serviceId, acquire);
                this.taskDone = false;
                this.canStart = false;

                try {
                    this.executor.execute(new Runnable() {
                        public void run() {
                            ServiceTaskRunner.this.startLock.lock();

                            try {
                                // taskLock is taken here and held through the whole iteration,
                                // until the finally block releases it. startLock, by contrast,
                                // covers only the signal.
                                ServiceTaskRunner.this.taskLock.lock();
                                ServiceTaskRunner.this.setActive(true);
                                ServiceTaskRunner.this.taskDone = true;
                                ServiceTaskRunner.this.taskStartedCondition.signalAll();
                            } finally {
                                ServiceTaskRunner.this.startLock.unlock();
                            }

                            try {
                                if (ServiceTaskRunner.this.isActive()) {
                                    ServiceTaskRunner.this.startTask(service, storage);
                                    if (waitTime > 0L) {
                                        // Awaiting releases taskLock for the delay, and
                                        // signalWaiters from waitForCompletion can cut it short.
                                        ServiceTaskRunner.this.delayCondition.await(waitTime, TimeUnit.MILLISECONDS);
                                    }

                                    if (ServiceTaskRunner.this.isActive()) {
                                        final ResultBatch batch = ServiceTaskRunner.this.runIteration(service, storage, serviceId, acquired);
                                        if (ServiceTaskRunner.this.isActive()) {
                                            // Queued on the same single thread, so the refresh
                                            // runs only after this task's cleanup finishes.
                                            ServiceTaskRunner.this.executor.execute(new Runnable() {
                                                public void run() {
                                                    ServiceManager.getInstance().refreshServices(service, storage, batch);
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (InterruptedException ex) {
                                // interrupted while waiting; cleanup runs in finally
                            } finally {
                                // onBeforeStop runs before canStart is set and waiters are released.
                                // A waiter therefore sees the task fully finished.
                                ServiceTaskRunner.this.setActive(false);
                                ServiceTaskRunner.this.setStopRequested(false);
                                ServiceTaskRunner.this.onBeforeStop(service, serviceId);
                                ServiceTaskRunner.this.finishLock.lock();

                                try {
                                    ServiceTaskRunner.this.canStart = true;
                                    ServiceTaskRunner.this.finishedCondition.signalAll();
                                } finally {
                                    ServiceTaskRunner.this.finishLock.unlock();
                                }

                                ServiceTaskRunner.this.taskLock.unlock();
                            }

                        }
                    });

                    running = true;
                } catch (RejectedExecutionException ex) {
                    this.taskDone = false;
                    this.canStart = true;
                    running = true;
                }
            }
        } finally {
            this.startLock.unlock();
        }

        return running;
    }

    /**
     * Returns false when nothing is pending or the wait is interrupted. Returns true once the
     * pending iteration has finished its cleanup.
     */
    protected final boolean waitForCompletion() {
        boolean result = false;
        this.startLock.lock();

        try {
            if (this.canStart) {
                return false;
            }

            if (!this.taskDone) {
                // Waiting releases startLock, so a worker that has not begun can take it and
                // publish taskDone.
                this.taskStartedCondition.await();
            }

            boolean waiting = false;
            // Acquired only while the worker is in its delay wait or has released taskLock, so
            // this blocks through runIteration itself.
            this.taskLock.lock();

            try {
                this.setActive(false);
                if (!this.canStart) {
                    waiting = true;
                    this.signalWaiters();
                    // finishLock is taken before taskLock is released. The worker needs finishLock
                    // to set canStart, so its signal cannot fire before finishedCondition.await
                    // below begins.
                    this.finishLock.lock();
                }
            } finally {
                this.taskLock.unlock();
            }

            if (waiting) {
                try {
                    this.finishedCondition.await();
                } finally {
                    this.finishLock.unlock();
                }
            }

            result = true;
            return result;
        } catch (InterruptedException ex) {
            return false;
        } finally {
            this.startLock.unlock();
        }
    }

    protected abstract void onStartIteration(Service service, ScopedStorage storage, ServiceComponent serviceId, boolean acquire);

    protected abstract void onBeforeStop(Service service, ServiceComponent serviceId);

    /**
     * An InterruptedException thrown here ends the iteration, and the worker's finally block still
     * runs.
     */
    protected abstract ResultBatch runIteration(Service service, ScopedStorage storage, ServiceComponent serviceId, boolean acquire) throws InterruptedException;

}
