// Stand-in for Glide's com.bumptech.glide.load.model.MultiModelLoaderFactory (Glide is served by no registry): what
// a loader factory is built with; the app's factories build their loaders without it.
package com.bumptech.glide.load.model;

public final class MultiModelLoaderFactory {
}
