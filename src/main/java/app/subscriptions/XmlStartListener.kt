/*
 * Handles SAX start-element callbacks, and `kind` decides how `source` and `target` are cast. For
 * kind 0, each element becomes an AutoDeliverySubscription that is tagged with the source
 * Service's name and appended to the target list. For any other kind, the element's attributes set
 * flags on the source object and a new Hotzone is stored in the target holder. Passing a source or
 * target whose type does not match the kind throws ClassCastException at the cast.
 */
package app.subscriptions

import android.sax.StartElementListener
import com.evsanor.pressreader.android.core.Service
import app.di5.AppContainer
import app.ui2.MutableRef
import app.geo.StatusItem as Hotzone
import app.hotspot3.HotspotManager as IssueDetails
import org.xml.sax.Attributes
import subscription.AutoDeliverySubscription

/**
 * Kind 0 collects auto-delivery subscriptions into a list; any other kind reads hotzone details.
 */
class XmlStartListener(
    val kind: Int,
    val source: Any,
    val target: Any
) : StartElementListener {

    override fun start(attributes: Attributes) {
        when (kind) {
            0 -> {
                val subscription = AutoDeliverySubscription(
                    attributes.getValue("item-id").toLong(),
                    (source as Service).name,
                    attributes.getValue("cid"),
                    attributes.getValue("title"),
                    attributes.getValue("country"),
                    attributes.getValue("language")
                )
                @Suppress("UNCHECKED_CAST")
                (target as ArrayList<AutoDeliverySubscription>).add(subscription)
            }
            else -> {
                val details = source as IssueDetails
                val holder = target as MutableRef<Any?>
                // Only the exact value "1" enables hotzones, so a missing attribute means
                // disabled.
                details.hotzoneEnabled = "1" == attributes.getValue("hotzone-enabled")
                details.expiredSponsorshipSponsorId = attributes.getValue("expired-sponsorship-sponsorid")
                val expiredSponsorshipEnabled =
                    AppContainer.getInstance().configuration().features.expiredSponsorshipEnabled
                val expiredSponsorship = "1" == attributes.getValue("expired-sponsorship")
                val id = attributes.getValue("hotzone-id") ?: ""
                val name = attributes.getValue("hotzone-name") ?: ""
                val industry = attributes.getValue("hotzone-industry") ?: ""
                val message = attributes.getValue("hotzone-message") ?: ""
                // Notifications stay enabled unless the attribute is exactly "0", so a missing
                // attribute means enabled.
                val notificationEnabled = "0" != attributes.getValue("notification-enabled")
                // Because the type is declared non-null, a missing current-country attribute
                // throws here.
                val currentCountry: String = attributes.getValue("current-country")
                // A missing or malformed expiration counts as 0
                val radiantExpiration = runCatching {
                    val value: String = attributes.getValue("radiant-expiration")
                    value.toLong()
                }.getOrDefault(0L)
                // EXPIRED needs both the element's flag and the configured feature; otherwise a
                // missing or non-numeric sponsorship value passes null to fromCode.
                val sponsorship = if (expiredSponsorship && expiredSponsorshipEnabled) {
                    Hotzone.Status.EXPIRED
                } else {
                    Hotzone.Status.fromCode(attributes.getValue("sponsorship")?.toIntOrNull())
                }
                // Each element replaces whatever value the holder held before, so the last element
                // wins.
                holder.value = Hotzone(
                    id,
                    sponsorship,
                    currentCountry,
                    name,
                    message,
                    industry,
                    notificationEnabled,
                    radiantExpiration
                )
            }
        }
    }
}
