/*
 * Declares getters that return an Issue, one for the auth token and one for the ID.
 */
package app.installation;

import id.Issue;

public interface InstallationIdentity {
  Issue getAuthToken();

  Issue getId();
}
