package com.evsanor.pressreader.android.core.catalog.bundles

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BundleTest {
    private fun bundle(vararg cids: String) = Bundle().apply {
        cids.forEach { cid -> publicationInfos.add(NewspaperBundleInfo().apply { publicationId = cid }) }
    }

    @Test
    fun allEntryCoversEveryTitleButIsNotListed() {
        val all = bundle("a", "all")
        assertTrue(all.hasAllIssues())
        assertTrue(all.containsAnyOf("zz"))
        assertEquals(listOf("a"), all.getPublicationIds())

        val some = bundle("a", "b")
        assertFalse(some.hasAllIssues())
        assertTrue(some.containsAnyOf("x", "b"))
        assertFalse(some.containsAnyOf("x"))
    }
}
