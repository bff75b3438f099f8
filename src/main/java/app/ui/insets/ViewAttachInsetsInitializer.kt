/*
 * Runs as a disposable-effect body that counts attachments on owner. The first call installs
 * owner.listener on the view and requests insets if the view is already attached. Each call
 * increments attachCount and returns an AttachDisposable holding owner and view.
 */
package app.ui.insets

import android.view.View
import app.compose.AttachDisposable

class ViewAttachInsetsInitializer(
    private val owner: ViewAttachOwner,
    private val view: View
) : Function1<Any, AttachDisposable> {

    override fun invoke(disposableEffectScope: Any): AttachDisposable {
        disposableEffectScope as androidx.compose.runtime.DisposableEffectScope
        // Registers the listener only for the first attachment
        if (owner.attachCount == 0) {
            l4.k0_2.d_2.u(view, owner.listener)
            if (view.isAttachedToWindow) {
                view.requestApplyInsets()
            }
            view.addOnAttachStateChangeListener(owner.listener)
            l4.k0_2.p(view, owner.listener)
        }
        owner.attachCount++
        return AttachDisposable(1, owner, view)
    }
}
