/*
 * Receives periodic location fixes from KitLocate and handles each one in three steps. It saves
 * the latitude and longitude in SplitSettings, sends the saved position to the backend through the
 * account manager, and posts the fix to the radar fragment on the main thread. register passes the
 * class itself to KLLocation rather than an instance. unregister has an empty body, so calling it
 * leaves the periodic registration in place.
 */
package it.getspl.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.kl.kitlocate.class_interface.KLLocationValue;
import com.kl.kitlocate.interfaces.KLLocation;
import com.kl.kitlocate.utilities.interfaces.IKLPeriodicResponse;

import it.getspl.main.SplitApplication;
import it.getspl.map.RadarFragment;
import it.getspl.model.DataListener;
import it.getspl.settings.preferences.SplitSettings;

/*
 * Class to listen for KitLocate periodic location service
 */
public class LocationDelegate implements IKLPeriodicResponse {

    /*
     * (non-Javadoc)
     *
     * @see com.kl.kitlocate.utilities.interfaces.IKLPeriodicResponse#onPeriodicLocation(android.content.Context,
     * com.kl.kitlocate.class_interface.KLLocationValue)
     *
     * Method is called when a Periodic Location Update is available
     */
    @Override
    public void onPeriodicLocation(final Context context, final KLLocationValue klLocationValue) {
        Log.d("Split", "location received");
        SplitSettings.setLastMyPositionLatitude(klLocationValue.getLatitude());
        SplitSettings.setLastMyPositionLongitude(klLocationValue.getLongitude());

        // sendLocationToServer reads the position back from SplitSettings, so the two setters
        // above must run before this call.
        sendLocationToServer();

        // Posting to the main looper makes the fragment update run on the UI thread, whatever
        // thread delivered this callback.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                RadarFragment fragment = RadarFragment.getInstance();
                // When no radar fragment instance exists, the fix is only stored and sent, and
                // nothing is shown.
                if (fragment != null) {
                    // Uses the captured klLocationValue rather than the settings values, so a
                    // later fix saved in the meantime does not change what this runnable shows.
                    LatLng latLng = new LatLng(klLocationValue.getLatitude(), klLocationValue.getLongitude());
                    fragment.foundMyLocation(latLng);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /*
     * Method used to register for Periodic Location Update
     * @param context
     */
    public static void register(Context context) {
        Log.d("Split", "location delegate registered");
        KLLocation.registerPeriodicLocation(context, LocationDelegate.class);
    }

    /*
     * Unregistering Periodic Location Update currently does nothing
     * @param context
     */
    public static void unregister(Context context) {
    }

    private void sendLocationToServer() {
        LatLng latLng = new LatLng(SplitSettings.getLastMyPositionLatitude(), SplitSettings.getLastMyPositionLongitude());

        // The backend result is only logged. On failure the stack trace is printed and no retry is
        // made.
        SplitApplication.getModelHolder().getAccountManager().updateLocation(latLng, new DataListener<Boolean>() {
            @Override
            public void onStart() {
                Log.d("Split", "loclistener start");
            }

            @Override
            public void onReceive(Boolean isBackendLocationChanged) {
                Log.d("Split", "loclistener onReceive " + isBackendLocationChanged);
            }

            @Override
            public void onError(Throwable spiceException) {
                Log.d("Split", "loclistener onError");
                spiceException.printStackTrace();
            }
        });
    }
}
