// Stand-in for Glide's com.bumptech.glide.load.Options (Glide is served by no registry). Written from the app's
// calls, which only pass it on.
package com.bumptech.glide.load;

public final class Options {
}
