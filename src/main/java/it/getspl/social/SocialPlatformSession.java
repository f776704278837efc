package it.getspl.social;

/**
 * The tokens of one social network's session. The secret is "" for the token-only networks.
 */
public class SocialPlatformSession {

    private final String mAccessToken;
    private final String mSecretToken;

    public SocialPlatformSession(String accessToken, String secretToken) {
        mAccessToken = accessToken;
        mSecretToken = secretToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getSecretToken() {
        return mSecretToken;
    }
}
