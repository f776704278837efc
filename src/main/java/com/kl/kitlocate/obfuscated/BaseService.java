/*
 * An abstract service base that hands its lifecycle to the ServiceManager singleton. Creation and
 * destruction notify it, and onStartCommand returns whatever restart mode ServiceManager chooses.
 * Binding is not supported, because onBind returns null.
 */
package com.kl.kitlocate.obfuscated;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.kl.kitlocate.KitLocateInterface;

public abstract class BaseService extends Service {
    @KitLocateInterface
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @KitLocateInterface
    @Override
    public void onCreate() {
        super.onCreate();

        ServiceManager.getInstance().onServiceCreate(this);
    }

    @KitLocateInterface
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return ServiceManager.getInstance().onServiceStartCommand(this, intent);
    }

    @KitLocateInterface
    @Override
    public void onDestroy() {
        // ServiceManager is told before super.onDestroy runs, which mirrors onCreate, where it is
        // told after super.onCreate.
        ServiceManager.getInstance().onServiceDestroy(this);

        super.onDestroy();
    }
}
