// Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient (firebase-perf is served by no registry the
// build uses). Written from the app's calls; the call runs through OkHttp unmeasured.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
