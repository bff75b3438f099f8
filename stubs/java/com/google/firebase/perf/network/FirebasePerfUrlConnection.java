// Stand-in for com.google.firebase.perf.network.FirebasePerfUrlConnection (firebase-perf is served by no registry
// the build uses). Written from the app's calls; no metrics are taken, the connection is handed back as it is.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
