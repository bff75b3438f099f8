// Stand-in for Glide's com.bumptech.glide.load.Key (Glide is served by no registry). Written from the app's calls.
package com.bumptech.glide.load;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Names a loaded thing for the caches. */
public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDiskCacheKey(MessageDigest messageDigest);
}
