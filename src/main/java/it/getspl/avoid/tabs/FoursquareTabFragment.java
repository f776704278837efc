/*
 * Binds the shared tab logic in TabFragment to Foursquare. The local login state and logout go
 * through the Foursquare client from SocialManager, while the server-side login flag and the
 * user's stored ID are kept in SplitSettings.
 */
package it.getspl.avoid.tabs;

import it.getspl.model.dao.NetworkCode;
import it.getspl.settings.preferences.SplitSettings;
import it.getspl.social.SocialManager;

public class FoursquareTabFragment extends TabFragment {

    @Override
    protected NetworkCode getNetworkCode() {
        return NetworkCode.FOURSQUARE;
    }

    @Override
    protected boolean isNetworkConnected() {
        return SocialManager.getInstance().getFoursquare().hasLogged();
    }

    @Override
    protected boolean isNetworkConnectedInServer() {
        return SplitSettings.isLoggedFoursquare();
    }

    @Override
    protected void setIsLoggedIn(boolean value) {
        SplitSettings.setIsLoggedFoursquare(value);
    }

    /**
     * An ID of 0 counts as unset, so an ID already saved is never overwritten here.
     */
    @Override
    protected void setMySocialIdIfEmpty(long value) {
        if (SplitSettings.getMyFoursquareId() == 0)
            SplitSettings.setMyFoursquareId(value);
    }

    @Override
    protected void disconnectNetwork() {
        SocialManager.getInstance().getFoursquare().logout();
    }
}
