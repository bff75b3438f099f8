/*
 * Base dialog fragment that finds routers, shows alerts and a progress dialog, and sends a result
 * back to its opener. Each instance carries a random uid that is saved with its state and read
 * back on restore. setTarget keeps both a weak reference to the target and the target's uid, so
 * findTargetFragment can still locate it by id after the reference is gone. finishWithResult and
 * dismissWithResult close the dialog first and then read the "requestForResult" argument to choose
 * where the result goes; without that argument nothing is delivered.
 */
package app.fragments

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import app.di5.AppContainer
import app.navigation2.ActivityResultListener
import app.navigation2.Navigator2
import app.navigation2.RouterHost
import java.lang.ref.WeakReference
import java.util.UUID

abstract class BaseFragment : DialogFragment() {
    val disposables = io.reactivex.disposables.CompositeDisposable()
    private var progressDialog: ProgressDialog? = null
    /**
     * Weak, so this dialog does not keep its target alive; once the reference is cleared,
     * findTargetFragment falls back to targetUid.
     */
    private var targetRef: WeakReference<Fragment>? = null

    /**
     * Replaced by the saved value in onViewStateRestored, so a target that matches by this id
     * still matches after recreation.
     */
    var uid = UUID.randomUUID().toString()
    private var targetUid: String? = null

    /**
     * Looked up anew from the current activity on each read; nothing is cached.
     */
    val router: RouterFragment? get() = Navigator2.HostLookup.findRouter(activity)

    /** The same as [router], in the form the screens call (as ControllerFragment.findRouter). */
    fun findRouter(): RouterFragment? = router

    /** The same as [router] (Java callers). */
    fun getRouterFragment(): RouterFragment? = router

    /**
     * Starts from this fragment's parent, so this fragment is never returned even if it is a
     * router; the result is null when no ancestor is a RouterFragment.
     */
    fun findParentRouter(): RouterFragment? {
        var fragment = this as Fragment?
        while (fragment?.parentFragment != null) {
            if (fragment.parentFragment is RouterFragment) {
                return fragment.parentFragment as RouterFragment
            }
            fragment = fragment.parentFragment
        }
        return null
    }

    /** The nearest ancestor router, as the sign-in and account dialogs ask for it. */
    fun getParentRouter(): RouterFragment? = findParentRouter()

    /** Closes this dialog without delivering a result. */
    fun closeDialog() {
        dismissAllowingStateLoss()
    }

    /**
     * With no target set, targetUid is null and no fragment matches, since uid and instanceId are
     * never null.
     */
    fun findTargetFragment(): Fragment? {
        targetRef?.get()?.let { return it }
        val manager = activity?.supportFragmentManager ?: return null
        val fragments = manager.fragments
        for (fragment in fragments) {
            if (isTargetMatch(this, fragment)) {
                return fragment
            }
        }
        // no top-level match, look one level deeper
        for (fragment in fragments) {
            // Only direct children of top-level fragments are searched; a target nested deeper is
            // not found.
            for (child in fragment.childFragmentManager.fragments) {
                if (isTargetMatch(this, child)) {
                    return child
                }
            }
        }
        return null
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    val isActivityGone: Boolean
        get() = activity == null || activity!!.isFinishing

    /**
     * Call this before the dialog is shown so that targetUid is written into the saved state.
     */
    fun setTarget(target: BaseFragment) {
        targetRef = WeakReference(target)
        targetUid = target.uid
    }

    fun showAlert(title: String?, message: String?, callback: Runnable?) {
        val v = view
        // The alert is built from the view's context, so it is skipped when there is no view.
        if (isActivityGone || v == null) return
        AlertDialog.Builder(v.context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.btn_ok),
                DialogButtonListener(0, callback)
            )
            .show()
    }

    fun toggleKeyboard(view: View?, show: Boolean) {
        if (this.view != null && this.view?.context != null) {
            val imm = requireView().context.getSystemService("input_method") as InputMethodManager
            // Show needs a view to focus; show=true with a null view hides the keyboard instead.
            if (show && view != null) {
                imm.showSoftInput(view, 0)
            } else {
                imm.hideSoftInputFromWindow(requireView().windowToken, 0)
            }
        }
    }

    fun showProgress(cancelListener: DialogInterface.OnCancelListener?): ProgressDialog? {
        activity?.let { ctx ->
            val loadingMsg = ctx.getString(R.string.dlg_processing)
            // Any earlier progress dialog is dismissed first, so at most one is tracked in
            // progressDialog.
            dismissProgress()
            progressDialog = AppContainer.getInstance().getStorageManager().createProgressDialog(requireContext(), loadingMsg, false, null)
                .apply {
                    setCanceledOnTouchOutside(false)
                    setOnCancelListener(DismissCancelListener(this@BaseFragment, cancelListener))
                    show()
                }
            return progressDialog
        }
        // Reached only when the fragment has no activity.
        return null
    }

    override fun onDestroyView() {
        // Dismissed before super so the progress dialog does not outlive the view it covers.
        dismissProgress()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // The target id is written only when one was set; the uid is always written.
        targetUid?.let { bundle.putString("base.fragment.target.uid", it) }
        bundle.putString("base.fragment.uid", uid)
    }

    /**
     * Final, so subclasses cannot bypass the id restore. A missing key keeps the current uid, and
     * a key with a null value gets a fresh random uid.
     */
    final override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
        bundle?.let {
            if (it.containsKey("base.fragment.uid")) {
                uid = it.getString("base.fragment.uid") ?: UUID.randomUUID().toString()
            }
            if (it.containsKey("base.fragment.target.uid")) {
                targetUid = it.getString("base.fragment.target.uid")
            }
        }
    }

    fun finishWithResult(resultCode: Int, intent: Intent?) {
        dismissAllowingStateLoss()
        // Example: with no arguments, or no "requestForResult" key, this is -1 and neither branch
        // runs.
        val requestCode = this.arguments?.getInt("requestForResult", -1) ?: -1
        val host = activity
        // this request code delivers the result to the target fragment instead of the activity
        if (requestCode == 2002) {
            val target = findTargetFragment()
            if (target is ActivityResultListener) {
                // The target receives 2002 as its request code; a target that is not an
                // ActivityResultListener gets nothing.
                target.deliverResult(requestCode, resultCode, intent)
            }
        } else if (requestCode != -1 && host is RouterHost) {
            // Any code except -1 and 2002 goes to the activity, and only when it implements
            // RouterHost.
            host.onActivityResult2(requestCode, resultCode, intent)
        }
    }

    fun dismissWithResult(resultCode: Int, intent: Intent?) {
        // dismissNow is synchronous and detaches a dialog, so the host is taken first. Unlike
        // finishWithResult, request code 2002 gets no target routing here.
        val host = activity
        dismissNow()
        val requestCode = this.arguments?.getInt("requestForResult", -1) ?: -1
        if (requestCode != -1 && host is RouterHost) {
            host.onActivityResult2(requestCode, resultCode, intent)
        }
    }

    /** Leaves this screen with a result for its opener (as [finishWithResult]; 0 = cancelled). */
    fun navigate(resultCode: Int, intent: Intent?) = finishWithResult(resultCode, intent)

    /** Closes this screen with a result for its opener (as [finishWithResult]). */
    fun setResult(resultCode: Int, intent: Intent?) = finishWithResult(resultCode, intent)

    fun getRootRouter(): RouterFragment? = Navigator2.HostLookup.findRootRouter(activity)

    /** Puts the window back to the soft-input mode its activity declares. */
    fun restoreSoftInputMode(window: android.view.Window) {
        val host = activity ?: return
        // Reads the mode declared for the host activity through PackageManager, not the window's
        // current mode.
        val mode = host.packageManager.getActivityInfo(host.componentName, 0).softInputMode
        window.setSoftInputMode(mode)
    }

    fun dismissWithCancel() {
        // Reports code 0 with no data. Because it goes through dismissWithResult, a 2002 request
        // also reaches the activity rather than a target.
        dismissWithResult(0, null)
    }

    companion object {
        /**
         * ControllerFragment is tested first, against instanceId, then BaseFragment, against uid;
         * any other fragment is false. Example: targetUid "a" and a ControllerFragment whose
         * instanceId is "a" gives true.
         */
        fun isTargetMatch(owner: BaseFragment, fragment: Fragment): Boolean {
            return (fragment as? ControllerFragment)?.let {
                owner.targetUid == it.instanceId
            } ?: (fragment as? BaseFragment)?.let {
                owner.targetUid == it.uid
            } ?: false
        }
    }
}
