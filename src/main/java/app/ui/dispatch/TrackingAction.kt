package app.ui.dispatch

import app.analytics3.AnalyticsListener
import app.base.viewmodel.ViewEvent

/**
 * Idle carries no data; OnTrackAnalyticsEvent carries card, action and tab together.
 */
internal sealed interface TrackingAction : ViewEvent {
    object Idle : TrackingAction
    data class OnTrackAnalyticsEvent(val card: AnalyticsListener.CardType, val action: AnalyticsListener.CardAction, val context: AnalyticsListener.HomeTab) :
        TrackingAction
}
