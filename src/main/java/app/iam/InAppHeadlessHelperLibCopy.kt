package app.iam

import android.view.View
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.platform.LocalView
import app.effect.EffectHandler
import app.http.HttpConnectionWrapper
import app.ui.insets.InsetsState
import app.ui.insets.ViewAttachInsetsInitializer
import app.ui.insets.ViewAttachOwner
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.HttpURLConnection
import java.net.URL

/**
 * Library code that R8 merged into the companion of [InAppHeadlessHelper] (a settings fetch over an instrumented
 * HTTP connection, Compose window-insets state per view): nothing in the program calls it. Kept verbatim as a
 * library copy, outside the build.
 */
object InAppHeadlessHelperLibCopy {


        fun openGetConnection(urlString: String): HttpConnectionWrapper {
            val url = URL(urlString)
            // connect() runs here, so this does network I/O and must stay off the main thread.
            // URLs that do not yield an HttpURLConnection fail the cast.
            val connection = (FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection).apply {
                requestMethod = "GET"
                connect()
            }
            return HttpConnectionWrapper(connection)
        }

        @OptIn(InternalComposeApi::class)
        fun rememberViewHelper(composer: Composer): InsetsState {
            // Must stay paired with endReplaceableGroup before the return, or the composition's
            // groups become unbalanced.
            composer.startReplaceableGroup(1816710665)

            val view: View = composer.consume(LocalView)
            val attachOwner: ViewAttachOwner = when {
                else -> run {
                    // Keeps one ViewAttachOwner per View, shared through the synchronized owners
                    // map.
                    val owners = ViewAttachOwner.owners
                    synchronized(owners) {
                        owners[view] ?: ViewAttachOwner(view).also { owners[view] = it }
                    }
                }
            }

            // Despite the name, true means rebuild. Both changed calls always run, because each
            // one occupies a composition slot.
            var shouldUseCached = composer.changed(attachOwner)
            shouldUseCached = shouldUseCached or composer.changed(view)

            var result = composer.rememberedValue()
            when {
                shouldUseCached -> true
                result === Composer.Empty -> true
                else -> false
            }.let { needsNewValue: Boolean ->
                val localView = view
                val localOwner = attachOwner
                if (needsNewValue) {
                    result = ViewAttachInsetsInitializer(localOwner, localView).also {
                        composer.updateRememberedValue(it)
                    }
                }
            }

            // The remembered initializer runs as the side effect for this owner.
            EffectHandler.sideEffect(attachOwner, result as (ViewAttachOwner) -> Unit, composer)

            val insetsState = attachOwner.insets
            composer.endReplaceableGroup()

            return insetsState
        }
}
