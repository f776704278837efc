/*
 * Blocks the calling thread until a Receiver or Transmitter reports back through its DataListener,
 * then returns the value or throws. Each method takes the only permit of its semaphore, starts the
 * request, and acquires again; the second acquire waits until a callback releases the permit, and
 * returns at once if the callback already ran on this thread.
 */
package it.getspl.model.utils;

import android.util.Log;

import it.getspl.model.DataListener;
import it.getspl.model.Receiver;
import it.getspl.model.Transmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.springframework.web.client.HttpClientErrorException;

public class SyncUtils {

	public static <T> T waitForRequest(Receiver<T> receiver) {
		try {
			final List<Object> result = new ArrayList<Object>();
			// Holds the single callback outcome; if a second callback lands before the check
			// below, the size check fails.
			final Semaphore semaphore = new Semaphore(1);

			semaphore.acquire();
			receiver.requestData(new DataListener<T>() {

				@Override
				public void onStart() {
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onReceive(T data) {
					result.add((Object) data);
					semaphore.release();
				}

				@Override
				public void onError(Throwable e) {
					result.add(e);
					semaphore.release();
				}
			});
			semaphore.acquire();

			// Exactly one outcome is expected; a received Throwable is rethrown wrapped in an
			// IllegalStateException.
			if (result.size() != 1)
				throw new IllegalStateException();
			if (result.get(0) instanceof Throwable)
				throw new IllegalStateException((Throwable) result.get(0));
			else
				return (T) result.get(0);
		} catch (InterruptedException e) {
			// Interruption while waiting also surfaces as an IllegalStateException, without a
			// cause attached.
			throw new IllegalStateException();
		}
	}

	@SuppressWarnings("unchecked")
	public static <T, R> R waitForRequest(Transmitter<T, R> transmitter, T request) {
		try {
			final List<Object> result = new ArrayList<Object>();
			final Semaphore semaphore = new Semaphore(1);

			semaphore.acquire();
			transmitter.sendData(request, new DataListener<R>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onError(Throwable e) {
					// For client-side HTTP errors from Spring's RestTemplate, the response body is
					// logged under the tag RESPONSE before the error is recorded.
					if (e.getCause() instanceof HttpClientErrorException) {
						HttpClientErrorException ex = (HttpClientErrorException) e.getCause();
						Log.e("RESPONSE", "Exception: " + ex.getResponseBodyAsString());
					}

					result.add((Object) e);
					semaphore.release();
				}

				@Override
				public void onReceive(R data) {
					result.add((Object) data);
					semaphore.release();
				}
			});
			semaphore.acquire();

			if (result.size() != 1)
				throw new IllegalStateException();
			if (result.get(0) instanceof Throwable)
				throw new IllegalStateException((Throwable) result.get(0));
			else
				return (R) result.get(0);
		} catch (InterruptedException e) {
			throw new IllegalStateException();
		}
	}
}
