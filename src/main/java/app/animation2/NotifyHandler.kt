/*
 * Callback that forwards each OutlinedRectangle it receives to the owner collector.
 */
package app.animation2

import collection.ElementCollector

class NotifyHandler(val owner: ElementCollector) : Function1<OutlinedRectangle, Unit> {
    override fun invoke(item: OutlinedRectangle) {
        owner.add(item)
    }
}
