package app.navigation

/**
 * An event of the news flow, posted on the event bus by FlowFragment.postFlowEvent: its type and
 * the data that goes with it (null when the type says all).
 */
class FlowEvent(val type: Type, val data: Any?) {
    enum class Type
}
