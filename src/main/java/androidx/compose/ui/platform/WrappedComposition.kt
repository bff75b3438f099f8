/*
 * Ties a wrapped composition to the lifecycle of the view's owners. setContent waits until the
 * view tree owners exist, stores the content, and then either starts observing or composes at
 * once. Lifecycle events drive the rest: ON_CREATE replays the stored content and ON_DESTROY
 * disposes.
 */
package androidx.compose.ui.platform

import androidx.compose.runtime.Composer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.R
import k2.o1_2
import androidx.compose.runtime.Composition

class WrappedComposition(
    val androidComposeView: AndroidComposeView,
    val composition: Composition
) : Composition, LifecycleEventObserver {
    /**
     * Set once by dispose. After that, queued callbacks and ON_CREATE no longer touch the content
     * or the lifecycle.
     */
    var disposed = false

    var lifecycle: Lifecycle? = null

    var content: (Composer, Int) -> Unit = o1_2.a_6

    override fun dispose() {
        if (!disposed) {
            disposed = true
            androidComposeView.view.setTag(R.id.wrapped_composition_tag, null)
            lifecycle?.removeObserver(this)
        }
        // Runs on every call, so a second dispose still reaches the inner composition.
        composition.dispose()
    }

    override fun setContent(
        content: (Composer, Int) -> Unit
    ) {
        androidComposeView.setOnViewTreeOwnersAvailable {
            if (!disposed) {
                val lifecycle = it.lifecycleOwner.lifecycle
                // Stored even when the state is below CREATED, so the later ON_CREATE composes the
                // newest content.
                this.content = content
                // The first call only registers the observer; ON_CREATE then calls setContent again with
                // the stored content, which takes the branch below.
                if (this.lifecycle == null) {
                    this.lifecycle = lifecycle
                    lifecycle.addObserver(this)
                } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    // Already observing: apply the new content right away as a composable lambda.
                    composition.setContent(androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-2000640158, true, h_2(this, content)))
                }
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> dispose()
            Lifecycle.Event.ON_CREATE -> if (!disposed) {
                setContent(content)
            }
            else -> {}
        }
    }
}
