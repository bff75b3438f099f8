// Stand-in for Glide's com.bumptech.glide.request.transition.Transition (Glide is served by no registry). Written
// from the app's calls: the app only names the type in its target callbacks.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
