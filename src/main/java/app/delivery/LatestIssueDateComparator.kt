package app.delivery

import app.di5.AppContainer
import java.util.Date
import subscription.AutoDeliverySubscription

/**
 * Orders auto-delivery subscriptions by the latest issue date of their publication in the catalog,
 * newest first; a publication the catalog doesn't hold (or without issues) goes last.
 */
val latestIssueDateComparator: Comparator<AutoDeliverySubscription> = Comparator { a, b ->
    val dates = HashMap<String, Date?>()
    fun latest(s: AutoDeliverySubscription): Date? = dates.getOrPut(s.cid) {
        AppContainer.getInstance().bookRepository.findNewspaper(null, s.cid)?.latestIssueDate
    }
    val first = latest(a)
    val second = latest(b)
    when {
        first == null && second == null -> 0
        first == null -> 1
        second == null -> -1
        else -> second.compareTo(first)
    }
}
