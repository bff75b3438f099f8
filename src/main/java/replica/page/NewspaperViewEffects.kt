/*
 * Turns three view-model event flows into side effects on the given context. start launches one
 * collector per flow in the supplied scope, so they run side by side until a flow completes or the
 * scope is cancelled; pageViewerEffect builds the object and calls start immediately. One flow
 * shows toasts, another shows a toast and closes the host, and the third starts dial, email or
 * browser activities.
 */
package replica.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.di5.AppContainer
import app.reading.geometry.PageLinkAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dalmefen.DalmeFenViewModel

internal class NewspaperViewEffects(
    private val scope: CoroutineScope,
    private val viewModel: DalmeFenViewModel,
    private val context: Context,
) {
    fun start() {
        scope.launch {
            viewModel.zoomInEvents.collect { toast ->
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
            }
        }
        scope.launch {
            // The long toast is shown before finish, and finish runs only when the context is an
            // Activity; with any other context only the toast appears.
            viewModel.tapEvents.collect { toast ->
                Toast.makeText(context, toast, Toast.LENGTH_LONG).show()
                (context as? Activity)?.finish()
            }
        }
        scope.launch {
            viewModel.scrollEvents.collect { action ->
                try {
                    when (action) {
                        is PageLinkAction.DialPhone ->
                            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", action.number, null)))
                        is PageLinkAction.ComposeEmail ->
                            context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", action.address, null)))
                        is PageLinkAction.OpenUrl ->
                            app.navigation2.Navigator2.launchExternalBrowser(context, action.url)
                    }
                } catch (e: Exception) {
                    // Catching inside the collector keeps it alive after a failed start, such as
                    // when no app handles the intent, so later link actions are still handled.
                    logging.Logger.e(e)
                }
            }
        }
    }
}

/** Starts the replica screen's effects in this scope (the screen's LaunchedEffect). */
internal fun CoroutineScope.pageViewerEffect(viewModel: DalmeFenViewModel, context: Context) =
    NewspaperViewEffects(this, viewModel, context).start()
