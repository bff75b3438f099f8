/*
 * Checks whether any bundle in a list qualifies for the given ids. The constructors do nothing,
 * and an empty list yields false.
 */
package androidx.datastore.preferences.protobuf

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

public class j1_2 {
    public constructor(i: Int) {
        when (i) {
            else -> {}
        }
    }

    public constructor()

    public companion object {
        @JvmStatic
        public fun anyBundleMatches(
            bundles: List<Bundle>,
            cids: List<String>,
            downloadedOnly: Boolean,
        ): Boolean {
            for (bundle in bundles) {
                if (bundle.count != 1) continue
                // With downloadedOnly true, only hidden bundles pass; with it false, every bundle
                // with a count of 1 goes on.
                if (!downloadedOnly || bundle.hidden) {
                    // A bundle that has all issues qualifies without looking at cids.
                    if (!bundle.hasAllIssues()) {
                        val ids = cids.toTypedArray()
                        if (!bundle.containsAnyOf(*ids)) continue
                    }
                    return true
                }
            }
            return false
        }
    }
}

