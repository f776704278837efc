/*
 * Splits data delivery in two: onReceive runs onProcessData on the worker thread, then passes its
 * result to onUpdateUI on the main thread.
 */
package it.getspl.model;

import it.getspl.utils.DispatchUtils;

import java.util.concurrent.Executor;

public abstract class AsyncDataListener<T, R> implements DataListener<T> {
	
	private Executor mExecutor = DispatchUtils.getBackgroundTaskExecutor();
	
	public final void onReceive(final T data) {
		DispatchUtils.dispatchToWorkerThread(new Runnable() {
			public void run() {
				final R result = onProcessData(data);
				DispatchUtils.dispatchToMainThread(new Runnable() {
					public void run() {
						onUpdateUI(data, result);
					}
				});
			}
		});
	}

	/**
	 * Subclasses must still implement onStart and onError.
	 */
	public abstract R onProcessData(T data);
	public abstract void onUpdateUI(T data, R result);
}
