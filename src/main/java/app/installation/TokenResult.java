/*
 * Abstract view of an auth token together with its creation and expiration timestamps.
 */
package app.installation;

public abstract class TokenResult {
  public abstract String getToken();

  public abstract long getTokenCreationTimestamp();

  public abstract long getTokenExpirationTimestamp();
}
