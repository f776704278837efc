/*
 * Runs an account registration in two steps. A subclass first connects to its social network
 * through connectWithSocialNetwork. The shared code then calls the application's account manager
 * login with the device id and the social credentials the subclass exposes. The caller's listener
 * gets onStart, is passed on to login, and receives any connection error.
 */
package it.getspl.model.registration;

import android.app.Activity;

import it.getspl.main.SplitApplication;
import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.accounts.RegistrationResponse;
import it.getspl.model.dao.NetworkCode;
import it.getspl.userinfo.DeviceManager;
import it.getspl.utils.DispatchUtils;

public abstract class AccountRegistrationManager {
    protected final Activity mActivity;

    public AccountRegistrationManager(Activity activity) {
        mActivity = activity;
    }

    public void registerAccount(final DataListener<RegistrationResponse> listener) {
        connectWithSocialNetwork(new DataListener<Boolean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            // The Boolean is not checked, so any value delivered here goes on to login. Subclasses
            // must fill their credential getters before notifying, because those getters are read
            // at once.
            @Override
            public void onReceive(Boolean data) {
                DeviceManager dm = new DeviceManager(mActivity);
                final String deviceId = dm.getId();
                SplitApplication.getModelHolder().getAccountManager().login(deviceId, getNetworkCode(), getSocialId(), getSocialUserName(), getSocialToken(), getSocialTokenSecret(), listener);
            }

            @Override
            public void onError(Throwable spiceException) {
                DispatchUtils.notifyListenerError(listener, spiceException);
            }
        });
    }

    protected abstract NetworkCode getNetworkCode();

    protected abstract long getSocialId();

    protected abstract String getSocialUserName();

    protected abstract String getSocialToken();

    protected abstract String getSocialTokenSecret();

    /**
     * Eseguito come primo step della registrazione.
     */
    protected abstract void connectWithSocialNetwork(DataListener<Boolean> listener);
}
