/*
 * Completes a pending string result with the entry's installationId once an entry reaches
 * UNREGISTERED, REGISTERED or REGISTER_ERROR; it never handles exceptions.
 */
package app.installation;

import id.ResultCompleter;
import store.InstallationEntry;
import store.InstallationStore;

public final class FidRegistrationHandler implements RegistrationStateListener {
    public final ResultCompleter<String> completer;

    public FidRegistrationHandler(ResultCompleter<String> completer2) {
        this.completer = completer2;
    }

    @Override
    public final boolean onException(Exception exc) {
        // Returns false without touching the completer, so an exception leaves the ID result
        // uncompleted here.
        return false;
    }

    @Override
    public final boolean onStateReached(InstallationEntry entry) {
        if (entry.getRegistrationStatus() == InstallationStore.RegistrationStatus.UNREGISTERED || entry.getRegistrationStatus() == InstallationStore.RegistrationStatus.REGISTERED || entry.getRegistrationStatus() == InstallationStore.RegistrationStatus.REGISTER_ERROR) {
            this.completer.trySetResult(entry.installationId);
            // True reports that this listener has produced its result; every other status returns
            // false.
            return true;
        }
        return false;
    }
}
