// Stand-in for Glide's com.bumptech.glide.load.DataSource (Glide is served by no registry). Written from the app's
// calls.
package com.bumptech.glide.load;

/** Where loaded data came from. */
public enum DataSource {
    LOCAL,
    REMOTE
}
