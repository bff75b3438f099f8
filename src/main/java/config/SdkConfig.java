package config;

import org.json.JSONException;

/**
 * The ad SDK's configuration, built once per ad session after the session's getConfig reply
 * (AdSessionBase.fetchConfig). The player only checks that it has been fetched.
 */
public final class SdkConfig {
    public SdkConfig() throws JSONException {
    }
}
