// Stand-in for Glide's com.bumptech.glide.TransitionOptions (Glide is served by no registry). Written from the app's calls.
package com.bumptech.glide;

/** How a loaded image enters its view. The stand-in shows it at once. */
public abstract class TransitionOptions<CHILD extends TransitionOptions<CHILD, TranscodeType>, TranscodeType> {
}
