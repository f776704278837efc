package it.getspl.social;

import it.getspl.model.communication.remote.accounts.UpdateSocialNetworkData;
import it.getspl.model.dao.NetworkCode;

/**
 * Receives a platform login result: the network code with data for updating the account, or an
 * error with or without details.
 */
public interface SocialLoginListener {
    void onComplete(NetworkCode networkCode, UpdateSocialNetworkData updateSocialNetworkData);
    void onError(String error, String error_reason, String error_description);
    void onError();
}
