/*
 * Binds the shared tab logic in TabFragment to Twitter. The local login state and logout go
 * through the Twitter client from SocialManager, while the server-side login flag and the user's
 * stored ID are kept in SplitSettings.
 */
package it.getspl.avoid.tabs;

import it.getspl.model.dao.NetworkCode;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;

public class TwitterTabFragment extends TabFragment {

    @Override
    protected NetworkCode getNetworkCode() {
        return NetworkCode.TWITTER;
    }

    @Override
    protected boolean isNetworkConnected() {
        return SocialManager.getInstance().getTwitter().hasLogged();
    }

    @Override
    protected boolean isNetworkConnectedInServer() {
        return SplitSettings.isLoggedTwitter();
    }

    @Override
    protected void setIsLoggedIn(boolean value) {
        SplitSettings.setIsLoggedTwitter(value);
    }

    /**
     * An ID of 0 counts as unset, so an ID already saved is never overwritten here.
     */
    @Override
    protected void setMySocialIdIfEmpty(long value) {
        if (SplitSettings.getMyTwitterId() == 0)
            SplitSettings.setMyTwitterId(value);
    }

    @Override
    protected void disconnectNetwork() {
        SocialManager.getInstance().getTwitter().logout();
    }
}
