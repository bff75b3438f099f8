// Stand-in for Glide's com.bumptech.glide.request.RequestListener (Glide is served by no registry). Written from the
// app's listeners, in the form they take: onResourceReady(resource) returns true when the listener has shown the
// result itself (the target then gets nothing), onLoadFailed(e) on a failed load.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.GlideException;

public interface RequestListener<R> {
    boolean onResourceReady(R resource);

    void onLoadFailed(GlideException e);
}
