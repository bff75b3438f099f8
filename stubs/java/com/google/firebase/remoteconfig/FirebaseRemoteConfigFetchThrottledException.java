// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException (firebase-config is
// served by no registry the build uses). Written from the app's calls (an instanceof check).
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public final class FirebaseRemoteConfigFetchThrottledException extends FirebaseException {
    public FirebaseRemoteConfigFetchThrottledException(String message) {
        super(message);
    }
}
