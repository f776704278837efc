/*
 * Formats FoursquareConstants.URL_SELF with the current Foursquare session's access token and
 * issues one GET, decoding the reply into the FoursquareSelfSpiceResponse wrapper that
 * FoursquareSelfReceiver reads.
 */
package it.getspl.model.communication.remote.users.foursquare;

import it.getspl.model.communication.SplitRequest;
import it.getspl.social.SocialManager;
import it.getspl.social.foursquarehelper.FoursquareConstants;

class FoursquareSelfRequest extends SplitRequest<FoursquareSelfSpiceResponse> {

    @Override
    public FoursquareSelfSpiceResponse loadDataFromNetwork() throws Exception {
        String authToken = SocialManager.getInstance().getFoursquare().getSession().getAccessToken();
        String url = String.format(FoursquareConstants.URL_SELF, authToken);
        return getRestTemplate().getForObject(url, FoursquareSelfSpiceResponse.class);
    }

}
