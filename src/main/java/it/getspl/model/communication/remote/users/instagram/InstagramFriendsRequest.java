/*
 * Downloads the full list of followed Instagram accounts by requesting URL_SELF_FOLLOWING with the
 * session token and then following each page's next URL. All pages are merged into one
 * InstagramFriendsResponse, whose pagination is that of the last page read.
 */
package it.getspl.model.communication.remote.users.instagram;

import android.text.TextUtils;

import it.getspl.model.communication.SplitRequest;
import it.getspl.social.SocialManager;
import it.getspl.social.instagramhelper.InstagramConstants;

class InstagramFriendsRequest extends SplitRequest<InstagramFriendsResponse> {

    public InstagramFriendsRequest() {
    }

    @Override
    public InstagramFriendsResponse loadDataFromNetwork() throws Exception {
        String accessToken = SocialManager.getInstance().getInstagram().getSession().getAccessToken();
        String url = String.format(InstagramConstants.URL_SELF_FOLLOWING, accessToken);
        InstagramFriendsResponse compoundResponse = new InstagramFriendsResponse();
        InstagramFriendsResponse response;
        // Follow the pagination links until every page has been collected
        do {
            // Because the response constructor pre-creates pagination and friends, a page without
            // those keys leaves nextUrl null and adds no users, and that ends the loop.
            response = getRestTemplate().getForObject(url, InstagramFriendsResponse.class);
            url = response.pagination.nextUrl;
            compoundResponse.pagination = response.pagination;
            compoundResponse.friends.addAll(response.friends);
        } while (!TextUtils.isEmpty(url));
        return compoundResponse;
    }

}
