/*
 * Callbacks for registration outcomes; the implementations shown here return true once they have
 * completed their result.
 */
package app.installation;

import store.InstallationEntry;

public interface RegistrationStateListener {
  boolean onException(Exception exception);

  boolean onStateReached(InstallationEntry entry);
}
