package com.evsanor.pressreader.android.core.catalog.bundles

import io.reactivex.functions.Function

/** The bundle list a failed get-bundles load stands for: no bundles (BundleSyncManager's load). */
class EmptyBundlesFallback : Function<Throwable, List<Bundle>> {
    override fun apply(error: Throwable): List<Bundle> = emptyList()
}
