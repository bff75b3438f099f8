// Stand-in for Glide's com.bumptech.glide.request.FutureTarget (Glide is served by no registry). Written from the
// app's calls (submit(...).get()).
package com.bumptech.glide.request;

import java.util.concurrent.Future;

public interface FutureTarget<R> extends Future<R> {
}
