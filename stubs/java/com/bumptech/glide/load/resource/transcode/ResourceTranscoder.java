// Stand-in for Glide's com.bumptech.glide.load.resource.transcode.ResourceTranscoder (Glide is served by no
// registry). Written from the app's calls.
package com.bumptech.glide.load.resource.transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceTranscoder<Z, R> {
    Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
