package app.analytics

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.braze.IBrazeDeeplinkHandler
import com.braze.enums.Channel
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.NewsfeedAction
import com.braze.ui.actions.UriAction
import com.evsanor.pressreader.android.MainActivity

/**
 * Converts Braze push/in-app deep links into Android intents.
 *
 * * Links to the app's web host open [MainActivity] with the full URI on the `branch` extra.
 * * Links with the app's own scheme are forwarded as [Intent.setData] on the app's launch intent.
 * * Everything else uses an implicit [Intent.ACTION_VIEW] with new-task|clear-top.
 */
class BrazeDeeplinkRouter : IBrazeDeeplinkHandler {
	/**
	 * The standard UriAction is kept; all routing happens in gotoUri.
	 */
	override fun createUriActionFromUri(uri: Uri, bundle: Bundle?, openInWebView: Boolean, channel: Channel): UriAction {
		return UriAction(uri, bundle, openInWebView, channel)
	}

	override fun createUriActionFromUrlString(url: String, bundle: Bundle?, openInWebView: Boolean, channel: Channel): UriAction {
		val uri = Uri.parse(url)
		return this.createUriActionFromUri(uri, bundle, openInWebView, channel)
	}

	/**
	 * Intent flags come from Braze's default handler.
	 */
	override fun getIntentFlags(intentFlagPurpose: IBrazeDeeplinkHandler.IntentFlagPurpose): Int {
		return BrazeDeeplinkHandler().getIntentFlags(intentFlagPurpose)
	}

	/**
	 * News feed actions do nothing.
	 */
	override fun gotoNewsFeed(context: Context, newsfeedAction: NewsfeedAction) {
	}

	override fun gotoUri(context: Context, uriAction: UriAction) {
		val uri = uriAction.uri
		// The host check runs first, so web-host links take this route even when the scheme also
		// matches.
		if (uri != null && uri.host == "app.example") {
			val newinst2 =
				Intent(context, MainActivity::class.java).apply {
					this.putExtra("branch", uriAction.uri?.toString())
					this.putExtra("branch_force_new_session", true)
					// NEW_TASK is required when context is not an Activity. CLEAR_TOP brings an
					// existing MainActivity forward and closes the screens above it.
					this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
				}
			context.startActivity(newinst2)
			return
		}

		if (uriAction.uri?.scheme == "exampleapp") {
			val launchIntent = context.packageManager?.getLaunchIntentForPackage(context.packageName)
			// The scheme link is delivered as data on the app's normal launch intent.
			launchIntent?.setData(uriAction.uri)
			context.startActivity(launchIntent)

		} else {
			val newinst =
				Intent("android.intent.action.VIEW", uriAction.uri).apply {
					this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
				}
			try {
				context.startActivity(newinst)
			} catch (e: ActivityNotFoundException) {
			}
		}
	}
}
