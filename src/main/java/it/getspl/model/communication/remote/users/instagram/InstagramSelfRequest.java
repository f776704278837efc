package it.getspl.model.communication.remote.users.instagram;

import it.getspl.model.communication.SplitRequest;
import it.getspl.social.SocialManager;

/**
 * Reads the profile of the user who owns the current Instagram session.
 */
public class InstagramSelfRequest extends SplitRequest<InstagramSelfResponse> {

    public InstagramSelfRequest() {
    }

    @Override
    public InstagramSelfResponse loadDataFromNetwork() throws Exception {
        String accessToken = SocialManager.getInstance().getInstagram().getSession().getAccessToken();
        // The token is placed in the query unchanged.
        String url = String.format("https://api.instagram.com/v1/users/self?access_token=%s", accessToken);
        return getRestTemplate().getForObject(url, InstagramSelfResponse.class);
    }

}
