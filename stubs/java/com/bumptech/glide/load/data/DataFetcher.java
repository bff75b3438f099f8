// Stand-in for Glide's com.bumptech.glide.load.data.DataFetcher (Glide is served by no registry). Written from the
// app's fetchers, which the stand-in's loader runs for models that a ModelLoader claims.
package com.bumptech.glide.load.data;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

public interface DataFetcher<T> {
    void loadData(Priority priority, DataCallback<? super T> callback);

    void cleanup();

    void cancel();

    Class<T> getDataClass();

    DataSource getDataSource();

    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
