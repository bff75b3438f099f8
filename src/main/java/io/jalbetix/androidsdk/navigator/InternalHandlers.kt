package io.jalbetix.androidsdk.navigator

import events.Notification
import io.jalbetix.androidsdk.publication.Locator

/**
 * The wrappers that Navigator registers for a caller's handler: each unwraps the signal's
 * notification and hands a non-null value on to the handler.
 */
internal class AddLocationChangedInternalHandler(val handler: (List<Locator>) -> Unit) : (Notification<List<Locator>>) -> Unit {
    override fun invoke(notification: Notification<List<Locator>>) {
        notification.value?.let { handler(it) }
    }
}

internal class AddHighlightSelectedInternalHandler(val handler: (SelectedHighlightInfo) -> Unit) : (Notification<SelectedHighlightInfo>) -> Unit {
    override fun invoke(notification: Notification<SelectedHighlightInfo>) {
        notification.value?.let { handler(it) }
    }
}

internal class AddSelectionChangedInternalHandler(val handler: (SelectionInfo) -> Unit) : (Notification<SelectionInfo>) -> Unit {
    override fun invoke(notification: Notification<SelectionInfo>) {
        notification.value?.let { handler(it) }
    }
}

internal class AddSelectionChangingInternalHandler(val handler: (SelectionInfo) -> Unit) : (Notification<SelectionInfo>) -> Unit {
    override fun invoke(notification: Notification<SelectionInfo>) {
        notification.value?.let { handler(it) }
    }
}

/**
 * A tap is handed on even when its location could not be read (null).
 */
internal class AddOnViewportTappedInternalHandler(val handler: (TapLocation?) -> Unit) : (Notification<TapLocation>) -> Unit {
    override fun invoke(notification: Notification<TapLocation>) {
        handler(notification.value)
    }
}

internal class AddOnContentIsLoadingInternalHandler(val handler: (Boolean) -> Unit) : (Notification<Boolean>) -> Unit {
    override fun invoke(notification: Notification<Boolean>) {
        notification.value?.let { handler(it) }
    }
}

internal class AddOnViewportResizeStartInternalHandler(val handler: (Boolean) -> Unit) : (Notification<Boolean>) -> Unit {
    override fun invoke(notification: Notification<Boolean>) {
        notification.value?.let { handler(it) }
    }
}

internal class AddOnViewportResizedInternalHandler(val handler: (Boolean) -> Unit) : (Notification<Boolean>) -> Unit {
    override fun invoke(notification: Notification<Boolean>) {
        notification.value?.let { handler(it) }
    }
}

internal class AddOnViewportResizeStartImmediateInternalHandler(val handler: (Boolean) -> Unit) : (Notification<Boolean>) -> Unit {
    override fun invoke(notification: Notification<Boolean>) {
        notification.value?.let { handler(it) }
    }
}

/**
 * Runs the zone's callback when a tap falls inside its geometry (fractions of the viewport).
 */
internal class ConfigureHotZoneHandler(val hotZone: HotZone) : (TapLocation?) -> Unit {
    override fun invoke(location: TapLocation?) {
        val tap = location ?: return
        val zone = hotZone.geometry
        if (tap.x >= zone.left && tap.x <= zone.right && tap.y >= zone.top && tap.y <= zone.bottom) {
            hotZone.callback()
        }
    }
}
