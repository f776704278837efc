package it.getspl.model.communication.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

/**
 * The bound service ServiceConnectionHelper talks to through a Messenger. No request type is
 * defined yet, so messages are accepted and dropped.
 */
public class CommunicationService extends Service {

    private Messenger mMessenger;

    @Override
    public void onCreate() {
        super.onCreate();
        mMessenger = new Messenger(new Handler());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
}
