/**
 * Library code that R8 inlined into {@code app.auth2.GoogleConnectionListener}: GoogleApiClient.connect()
 * of play-services-base (sign-in mode checks, then connectLocked) under R8 names, kept verbatim. The
 * listener calls the served client's connect() in its place.
 */
class GoogleConnectionListenerLibCopy {

    void connect() {
                    ApiClient client = p.apiClient;
                    ReentrantLock lock = client.lock;
                    lock.lock();
                    try {
                        int mode = 2;
                        boolean valid = false;
                        // An auto-managed client must already have a mode. Otherwise a missing
                        // mode is chosen from the clients, and mode 2 is rejected with the message
                        // below.
                        if (client.autoManageId >= 0) {
                            BundleQueue.checkState("Sign-in mode should have been set explicitly by auto-manage.", client.signInMode != null);
                        } else {
                            Integer signInMode = client.signInMode;
                            if (signInMode == null) {
                                client.signInMode = ApiClient.selectSignInMode(client.clients.values(), false);
                            } else if (signInMode.intValue() == 2) {
                                throw new IllegalStateException("Cannot call connect() when SignInMode is set to SIGN_IN_MODE_OPTIONAL. Call connect(SIGN_IN_MODE_OPTIONAL) instead.");
                            }
                        }
                        Integer signInMode = client.signInMode;
                        BundleQueue.checkNotNull(signInMode);
                        int intValue = signInMode;
                        // Second hold on the same ReentrantLock. The inner and outer finally
                        // blocks each release one hold, so the count returns to zero.
                        lock.lock();
                        // Only modes 1, 2 and 3 pass. Any other mode fails checkArgument, and the
                        // message names that mode.
                        if (intValue != 3 && intValue != 1) {
                            if (intValue != 2) {
                                mode = intValue;
                            } else {
                                valid = true;
                            }
                        } else {
                            mode = intValue;
                            valid = true;
                        }
                        try {
                            BundleQueue.checkArgument("Illegal sign-in mode: " + mode, valid);
                            client.applySignInMode(mode);
                            client.connectLocked();
                        } finally {
                            lock.unlock();
                        }
                    } finally {
                        lock.unlock();
                    }
    }
}
