package app.callbacks4

import cleanup.Disposer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import common.CancelableTask
import holders.Holder
import loading.LoadState
import io.reactivex.functions.BiFunction

// Branches and interface sides of ConsumerDispatcher2 that no code in this part of the program constructs, kept verbatim.
// accept kind 3 (high-res page redraw) and accept's else (a LoadState live data); CancelableTask.CancelListener (login
// flow cancel), BiFunction and Disposer.Releasable; built: accept 0 and 20, the scroll listener 22, apply, subscribe and onResult.
            3 -> {
                val actualThis = target as BaseRenderView.HighResPage
                val loaded = arg as Boolean
                // Only a successful load triggers a redraw. postInvalidate may be called off the
                // main thread.
                if (loaded) {
                    actualThis.renderView.postInvalidate()
                }
            }

            else -> {
                // The target must be a y_2 of LoadState, and arg must be a LoadState.
                val actualThis = target as androidx.lifecycle.MutableLiveData<LoadState>
                actualThis.l(arg as LoadState)
            }

    override fun apply(k: Any, v: Any): Any? {
        val actualThis = target as (Any, Any) -> Any?
        return actualThis.invoke(k, v)
    }

    override fun onCancel() {
        val actualThis = target as MainActivity.LoginFlow
        // Clear the loading flag before forwarding the cancel, so the listener sees it already
        // reset.
        actualThis.loading = false
        actualThis.cancelListener?.onCancel()
    }

    /**
     * This always returns null after closing the resource.
     */
    override fun release(): Any? {
        val actualThis = target as Holder
        actualThis.resource.close()
        return null
    }

