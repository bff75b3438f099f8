package typing

import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener

/**
 * The app's in-app message listener, set on Braze's in-app message manager at start. Every call
 * keeps the SDK's default handling.
 */
class ConfirmFlag : IInAppMessageManagerListener
