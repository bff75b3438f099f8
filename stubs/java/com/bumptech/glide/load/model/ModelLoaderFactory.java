// Stand-in for Glide's com.bumptech.glide.load.model.ModelLoaderFactory (Glide is served by no registry). Written
// from the app's loader factories.
package com.bumptech.glide.load.model;

/** Builds the model loader that a registry entry hands its models to. */
public interface ModelLoaderFactory<Model, Data> {
    ModelLoader<Model, Data> build(MultiModelLoaderFactory multiFactory);

    void teardown();
}
