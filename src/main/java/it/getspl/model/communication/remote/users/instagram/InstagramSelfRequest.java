/*
 * Formats InstagramConstants.URL_SELF with the current Instagram session's access token and issues
 * a single GET, decoding the JSON into InstagramSelfResponse for InstagramSelfReceiver.
 */
package it.getspl.model.communication.remote.users.instagram;

import it.getspl.model.communication.SplitRequest;
import it.getspl.social.SocialManager;
import it.getspl.social.instagramhelper.InstagramConstants;

public class InstagramSelfRequest extends SplitRequest<InstagramSelfResponse> {

    public InstagramSelfRequest() {
    }

    @Override
    public InstagramSelfResponse loadDataFromNetwork() throws Exception {
        String accessToken = SocialManager.getInstance().getInstagram().getSession().getAccessToken();
        String url = String.format(InstagramConstants.URL_SELF, accessToken);
        return getRestTemplate().getForObject(url, InstagramSelfResponse.class);
    }

}
