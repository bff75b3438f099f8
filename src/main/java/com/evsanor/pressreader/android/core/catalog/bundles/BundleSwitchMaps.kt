package com.evsanor.pressreader.android.core.catalog.bundles

/**
 * The `when` table over [Bundle.BundleCategory]: 1 for newspaper bundles, 2 for magazine bundles, 0 otherwise.
 */
object BundleSwitchMaps {
    @JvmField
    val switchMap: IntArray = IntArray(Bundle.BundleCategory.values().size).also {
        it[Bundle.BundleCategory.Newspaper.ordinal] = 1
        it[Bundle.BundleCategory.Magazine.ordinal] = 2
    }
}
