// Stand-in for Glide's com.bumptech.glide.Registry (Glide is served by no registry). It holds the app's model
// loaders: a model of a registered class is loaded through its ModelLoader and DataFetcher instead of as a URL.
package com.bumptech.glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.util.ArrayList;
import java.util.List;

public final class Registry {
    final List<Entry> entries = new ArrayList<>();

    public <Model, Data> Registry append(Class<Model> modelClass, Class<Data> dataClass, ModelLoader<Model, Data> loader) {
        synchronized (entries) {
            entries.add(new Entry(modelClass, loader));
        }
        return this;
    }

    /** Registers the loader that the factory builds for models of the class. */
    public <Model, Data> Registry append(Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<Model, Data> factory) {
        return append(modelClass, dataClass, factory.build(new MultiModelLoaderFactory()));
    }

    /** The loader registered for the model's class that claims the model, or null. */
    @SuppressWarnings("unchecked")
    ModelLoader<Object, Object> loaderFor(Object model) {
        synchronized (entries) {
            for (Entry e : entries) {
                if (e.modelClass.isInstance(model)) {
                    ModelLoader<Object, Object> loader = (ModelLoader<Object, Object>) e.loader;
                    if (loader.handles(model)) {
                        return loader;
                    }
                }
            }
        }
        return null;
    }

    static final class Entry {
        final Class<?> modelClass;
        final ModelLoader<?, ?> loader;

        Entry(Class<?> modelClass, ModelLoader<?, ?> loader) {
            this.modelClass = modelClass;
            this.loader = loader;
        }
    }
}
