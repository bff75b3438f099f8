// Branches of RegistrationFragment (app.article2) that no code in this part of the program constructs, kept verbatim.
package app.article2

class RegistrationFragmentUnbuilt(private val kind: Int, private val receiver: Any?) {
    fun accept(it: Any?) {
        when (kind) {
            14 -> {
                PageSliderPageView.onPageChanged(receiver as PageSliderPageView, it as PageSliderModel.Page)
            }
            17 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            19 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            20 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            22 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            24 -> {
                (receiver as (Any?) -> Any?)(it)
            }
            25 -> {
                // Debounce: removing message 1 before requeueing means repeated calls leave one
                // delivery, 250 ms after the last call. While the session is inactive nothing is
                // queued and an earlier pending message is left in place.
                val manager = receiver as HotspotManager
                if (manager.session.isActive()) {
                    val handler = manager.handler
                    handler.removeMessages(1)
                    handler.sendEmptyMessageDelayed(1, 250L)
                }
            }
        }
    }

    fun apply(it: Any): Any? {
        when (kind) {
            1 -> {
                val status = it as StatusHolder
                val handler = receiver as AuthorizationHandler
                // If no service matches the name, the status is returned with pending left as it
                // was.
                val service = handler.serviceManager.findService(status.serviceName)
                if (service != null) {
                    // Authorization is set before pending is cleared, so a non-pending status
                    // always has its service authorized.
                    service.setAuthorization(handler.authorization)
                    status.pending = false
                }
                return status
            }
            16 -> {
                return PageSetRequests.create(receiver as Service, it as String)
            }
        }
        return null
    }
}
