/*
 * Pairs a composite of Rx disposables for pending cover requests with a listener. The listener is
 * asked to load a cover at a size with a callback, and is told of an interest result.
 */
package com.evsanor.pressreader.android.publications.view;

import com.evsanor.pressreader.android.core.onboarding.model.Interest;

import app.publications.ui.InterestCellImageCallback;

public final class CoverLoader {
    public final io.reactivex.disposables.CompositeDisposable requests = new io.reactivex.disposables.CompositeDisposable();
    public CoverLoaderListener listener;

    public interface CoverLoaderListener {
        void requestLoad(String covFileName, int coverSize, InterestCellImageCallback callback);

        void onResult(Interest interest);
    }
}
