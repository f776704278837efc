/*
 * Login reply: user data, system settings, an access token, a timestamp, and version numbers for
 * the profile, the avoid list and the settings.
 */
package it.getspl.model.communication.remote.accounts;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegistrationResponse {
    /**
     * The nested objects start non-null, so they stay usable when the JSON omits them.
     */
    @JsonProperty("UserData")
    public UserData userData = new UserData();
    @JsonProperty("SystemSettings")
    public SystemSettings systemSettings = new SystemSettings();
    @JsonProperty("AccessToken")
    public String accessToken;
    @JsonProperty("Timestamp")
    public long timestamp;
    @JsonProperty("UserProfileVersion")
    public long userVersion;
    @JsonProperty("UserAvoidListVersion")
    public long userAvoidListVersion;
    @JsonProperty("SystemSettingsVersion")
    public long systemSettingsVersion;
}
