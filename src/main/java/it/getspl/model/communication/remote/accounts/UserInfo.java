/*
 * Maps the server's user settings, such as pause state, user id and two feature flags, with a
 * getter and setter for each. Jackson binds the private fields through their JsonProperty names,
 * so the capitalised JSON keys must match exactly.
 */
package it.getspl.model.communication.remote.accounts;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class UserInfo {
    @JsonProperty("OnPause")
    private boolean onPause;

    /**
     * This is declared int, so a JSON id beyond the int range fails to bind, whereas
     * UpdateSocialNetworkResponse holds its id as a long.
     */
    @JsonProperty("UserId")
    private int userId;

    @JsonProperty("WhoThereEnabled")
    private boolean whoThereEnabled;

    @JsonProperty("WhoWithEnabled")
    private boolean whoWithEnabled;

    public boolean isOnPause() {
        return onPause;
    }

    public void setOnPause(boolean OnPause) {
        this.onPause = OnPause;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int UserId) {
        this.userId = UserId;
    }

    public boolean isWhoThereEnabled() {
        return whoThereEnabled;
    }

    public void setWhoThereEnabled(boolean WhoThereEnabled) {
        this.whoThereEnabled = WhoThereEnabled;
    }

    public boolean isWhoWithEnabled() {
        return whoWithEnabled;
    }

    public void setWhoWithEnabled(boolean WhoWithEnabled) {
        this.whoWithEnabled = WhoWithEnabled;
    }
}
