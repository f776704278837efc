package it.getspl.model;

import it.getspl.main.SplitApplication;
import it.getspl.map.SplitIntervalCache;
import it.getspl.model.communication.remote.places.receive.SavedPlacesRemoteReceiver;
import it.getspl.model.dao.place.google.Place;
import it.getspl.model.utils.SyncUtils;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.utils.DispatchUtils;

import java.util.List;

public class DangerZoneManager {

	private ModelHolder mModel;

	public DangerZoneManager(ModelHolder model) {
		mModel = model;
	}

	/**
	 * Delivers server places when a refresh is due. Otherwise, or if the request fails, it
	 * delivers the cached places. onError fires only if reading the cache throws.
	 */
	public void getSavedPlaces(final boolean forceServer, final DataListener<List<Place>> listener) {
		DispatchUtils.dispatchToWorkerThread(new Runnable() {
			@Override
			public void run() {
				// query the server when forced, when nothing was loaded yet or when the refresh interval has elapsed
				if(forceServer || !SplitSettings.isDZLoaded() || System.currentTimeMillis() > SplitIntervalCache.MIN_DANGER_ZONES_UPDATE_INTERVAL_NEXT_ITERATION) {
					try {
						List<Place> places = SyncUtils.waitForRequest(new SavedPlacesRemoteReceiver());
						
						// if the request succeed, update the minimum wait time till next request
						SplitIntervalCache.refreshNextInterval(2, System.currentTimeMillis());
						DispatchUtils.notifyListener(listener, places);
						return;
					} catch (Throwable ignore) {
					}
				}

				// if the request failed for any reason, load from cache
				try {
					List<Place> savedPlaces = SplitApplication.getCacheHolder().getDZManager().getSavedPlaces();
					DispatchUtils.notifyListener(listener, savedPlaces);
				}
				catch(Throwable ex) {
					DispatchUtils.notifyListenerError(listener, ex);
				}
			}
		});
	}
}
