// Stand-in for Glide's com.bumptech.glide.load.engine.Resource (Glide is served by no registry). Written from the
// app's calls.
package com.bumptech.glide.load.engine;

/** A loaded value. */
public interface Resource<Z> {
    Z get();
}
