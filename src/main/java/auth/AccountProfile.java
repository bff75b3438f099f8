/*
 * Gson model of an account profile; @Expose only takes effect when Gson is set to skip fields that
 * lack it.
 */
package auth;

import com.google.gson.annotations.Expose;

public final class AccountProfile {
    @Expose
    public AuthType authType;
    @Expose
    public String displayName;
    @Expose
    public String provider;
    @Expose
    public String associatedSubscriptionBehaviourProfileName;

    public enum AuthType {
        Authentication,
        Sharing
    }
}
