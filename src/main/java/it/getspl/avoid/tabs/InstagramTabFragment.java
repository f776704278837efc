/*
 * Binds the shared tab logic in TabFragment to Instagram. The local login state and logout go
 * through the Instagram client from SocialManager, while the server-side login flag and the user's
 * stored ID are kept in SplitSettings.
 */
package it.getspl.avoid.tabs;

import it.getspl.model.dao.NetworkCode;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;

public class InstagramTabFragment extends TabFragment {

    @Override
    protected NetworkCode getNetworkCode() {
        return NetworkCode.INSTAGRAM;
    }

    @Override
    protected boolean isNetworkConnected() {
        return SocialManager.getInstance().getInstagram().hasLogged();
    }

    @Override
    protected boolean isNetworkConnectedInServer() {
        return SplitSettings.isLoggedInstagram();
    }

    @Override
    protected void setIsLoggedIn(boolean value) {
        SplitSettings.setIsLoggedInstagram(value);
    }

    /**
     * An ID of 0 counts as unset, so an ID already saved is never overwritten here.
     */
    @Override
    protected void setMySocialIdIfEmpty(long value) {
        if (SplitSettings.getMyInstagramId() == 0)
            SplitSettings.setMyInstagramId(value);
    }

    @Override
    protected void disconnectNetwork() {
        SocialManager.getInstance().getInstagram().logout();
    }
}
