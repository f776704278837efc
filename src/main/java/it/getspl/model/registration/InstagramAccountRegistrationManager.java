/*
 * Supplies Instagram credentials to the shared registration flow. The connection step copies the
 * user id, the user name and the access token from the Instagram object held by SocialManager into
 * a RegistrationData, and the getters hand those values to the login call.
 */
package it.getspl.model.registration;

import android.app.Activity;

import it.getspl.model.DataListener;
import it.getspl.model.communication.remote.accounts.RegistrationData;
import it.getspl.model.dao.NetworkCode;
import it.getspl.social.SocialManager;
import it.getspl.utils.DispatchUtils;

public class InstagramAccountRegistrationManager extends AccountRegistrationManager {

    private RegistrationData mData;

    public InstagramAccountRegistrationManager(Activity activity) {
        super(activity);
        mData = new RegistrationData();
    }

    @Override
    protected NetworkCode getNetworkCode() {
        return NetworkCode.INSTAGRAM;
    }

    @Override
    protected long getSocialId() {
        return mData.userSocialNetworkId;
    }

    @Override
    protected String getSocialUserName() {
        return mData.userSocialNetworkName;
    }

    @Override
    protected String getSocialToken() {
        return mData.socialOauthToken;
    }

    /**
     * This is a fixed value for this network; nothing in the connection step sets a secret.
     */
    @Override
    protected String getSocialTokenSecret() {
        return "";
    }

    /**
     * Fills mData before notifying the listener, so that getSocialId, getSocialUserName and
     * getSocialToken return these values when the base class goes on to login.
     */
    @Override
    public void connectWithSocialNetwork(DataListener<Boolean> listener) {
        if (listener != null) {
            listener.onStart();
        }

        final long instagramID = SocialManager.getInstance().getInstagram().getUserData().getUserID();
        final String instagramName = SocialManager.getInstance().getInstagram().getUserData().getUserName();

        mData.userSocialNetworkId = instagramID;
        mData.userSocialNetworkName = instagramName;
        mData.socialOauthToken = SocialManager.getInstance().getInstagram().getSession().getAccessToken();
        DispatchUtils.notifyListener(listener, true);
    }

}
