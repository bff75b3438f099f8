// Stand-in for Glide's com.bumptech.glide.Priority (Glide is served by no registry). Written from the app's calls.
package com.bumptech.glide;

/** How urgently a load runs; the stand-in's loader orders nothing by it. */
public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
