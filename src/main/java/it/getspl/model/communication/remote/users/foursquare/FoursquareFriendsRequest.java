/*
 * Builds the friends URL by formatting FoursquareConstants.URL_MY_FRIENDS with the current
 * Foursquare session's access token, then issues a GET and lets the rest template decode the JSON
 * into FoursquareFriendsResponse.
 */
package it.getspl.model.communication.remote.users.foursquare;

import it.getspl.model.communication.SplitRequest;
import it.getspl.social.SocialManager;
import it.getspl.social.foursquarehelper.FoursquareConstants;

class FoursquareFriendsRequest extends SplitRequest<FoursquareFriendsResponse> {

    public FoursquareFriendsRequest() {
    }

    @Override
    public FoursquareFriendsResponse loadDataFromNetwork() throws Exception {
        String url = String.format(FoursquareConstants.URL_MY_FRIENDS,
                SocialManager.getInstance().getFoursquare().getSession().getAccessToken());
        return getRestTemplate().getForObject(url, FoursquareFriendsResponse.class);
    }

}
