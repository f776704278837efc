/*
 * Turns one asynchronous requestData call on a Receiver into a result that a waiting thread can
 * read: execute registers a listener that stores the data or the error and then releases the
 * caller's semaphore, after which the getters hold the outcome.
 */
package it.getspl.model.utils;

import it.getspl.model.DataListener;
import it.getspl.model.Receiver;

import java.util.concurrent.Semaphore;

public class SyncReceiver<R> {
	private R mResult = null;
	private boolean mSucceeded = false;
	private Throwable mException = null;

	private Receiver<R> mReceiver = null;

	public SyncReceiver(Receiver<R> receiver) {
		mReceiver = receiver;
	}

	public boolean isSucceeded() {
		return mSucceeded;
	}

	public Throwable getException() {
		return mException;
	}

	public R getResult() {
		return mResult;
	}

	public void execute(final Semaphore semaphore) {
		try {
			mReceiver.requestData(new DataListener<R>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onReceive(R data) {
					mResult = data;
					mSucceeded = true;
					semaphore.release();
				}

				@Override
				public void onError(Throwable exception) {
					mSucceeded = false;
					mException = exception;
					semaphore.release();
				}
			});
		} catch (Throwable ex) {
			mSucceeded = false;
			mException = ex;
			semaphore.release();
		}
	}
}
