package trackinghandlers

import eventhandlers.EventHandler
import services.ServiceResolver

/**
 * Tracking event handler of the container's chain; it keeps the analytics tracker and the service
 * resolver it is handed.
 */
class TrackingEventHandler(val analyticsTracker: Any?, val serviceResolver: ServiceResolver) : EventHandler
