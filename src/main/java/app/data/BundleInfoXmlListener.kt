/*
 * Builds one publication entry for each start element from its attributes and appends it to the
 * publication list of the Bundle held in the shared ref. Another listener sets that ref, such as
 * BundleXmlListener, which stores each new Bundle there. If no Bundle is set, or its list is null,
 * the entry is dropped.
 */
package app.data

import android.sax.StartElementListener
import logging.Logger
import app.util.DateFormats
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import java.text.ParseException
import java.util.Date
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class BundleInfoXmlListener(
    @JvmField val result: Ref.ObjectRef<Bundle?>
) : StartElementListener {
    override fun start(attributes: Attributes) {
        val bundleInfo = NewspaperBundleInfo().apply {
            publicationName = ""
            publicationId = attributes.getValue("cid")
        }
        val value = attributes.getValue("price")
        bundleInfo.progress = DateFormats.parseFloat(value, 0.0f)
        val arr = attributes.getValue("apply-to-sections")
        bundleInfo.selected = DateFormats.parseBoolean(arr)
        // Entries whose is-exclude flag parses true are still fully built, but the early return
        // below keeps them out of the list.
        bundleInfo.available = DateFormats.parseBoolean(attributes.getValue("is-exclude"))
        // An issue date that cannot be parsed falls back to the current time rather than leaving
        // the date unset.
        bundleInfo.date = try {
            DateFormats.dateFormat.parse(attributes.getValue("issue-date"))
        } catch (e: ParseException) {
            Date()
        }
        bundleInfo.day = try {
            // A missing attribute becomes "", which valueOf rejects like any name that matches no
            // constant, so both cases end up as Empty.
            NewspaperBundleInfo.PublishDay.valueOf(attributes.getValue("issue-weekdays") ?: "")
        } catch (e: IllegalArgumentException) {
            NewspaperBundleInfo.PublishDay.Empty
        }
        if (bundleInfo.available) return
        val bundleResult = result.element
        val bundlePublications = bundleResult?.publicationInfos
        if (bundlePublications != null) {
            bundlePublications.add(bundleInfo)
        }

    }
}
