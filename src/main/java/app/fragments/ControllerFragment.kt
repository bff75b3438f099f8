/*
 * Base screen for fragments hosted in routers: it finds parent and root routers, shows message and
 * progress dialogs, and reports results. Each instance has a random instanceId that is saved with
 * its state and read back in onViewCreated. A target controller is held both as a direct reference
 * and as its instanceId, which findTargetController uses as a fragment tag in the parent router
 * once the reference is gone. setResultAndFinish and cancelAndGoBack act on the parent router
 * first and then send the result to the activity, provided the "requestForResult" argument is set
 * and the activity is a RouterHost. handleResult lets a RowFilter target keep the screen open
 * instead.
 */
package app.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import app.di5.AppContainer
import app.navigation2.NavigationBar
import app.navigation2.Navigator2
import app.navigation2.RouterHost
import java.util.UUID

abstract class ControllerFragment : Fragment() {

    private var targetInstanceId: String? = null
    /**
     * Private, and written only in onViewCreated from saved state; when it is set, handleResult
     * looks it up in the root router before the target controller.
     */
    private var customTargetId: String? = null
    /**
     * Changed only on restore, so it stays stable for the fragment's saved lifetime.
     */
    var instanceId = UUID.randomUUID().toString()
        private set
    val disposables = io.reactivex.disposables.CompositeDisposable()
    private var progressDialog: ProgressDialog? = null
    private var resultIntent: Intent? = null
    /**
     * Renames the JVM setter, which would otherwise have the same signature as
     * setTargetController(ControllerFragment) below.
     */
    @set:JvmName("assignTargetController")
    var targetController: ControllerFragment? = null
    val router: RouterFragment?
        get() = Navigator2.HostLookup.findRouter(activity)
    val activityRouter: RouterFragment?
        get() = Navigator2.HostLookup.findRootRouter(activity)

    fun findRouter(): RouterFragment? = router

    fun findActivityRouter(): RouterFragment? = activityRouter

    /**
     * Both navigation objects are read from the app container on each access.
     */
    val navBarController: NavigationBar
        get() = AppContainer.getInstance().newsFeedRepository
    val navigationController: Navigator2
        get() = AppContainer.getInstance().newsFeedService

    /** The same navigator under the name the catalog and order screens use. */
    val navigationController2: Navigator2
        get() = navigationController

    /** The attached context; throws when the fragment is detached. */
    val contextSafe: android.content.Context
        get() = requireContext()

    /** The fragment's arguments; throws when none were set. */
    fun requireArgs(): Bundle = requireArguments()

    /**
     * Starts at the parent, so this fragment is never returned; null when no ancestor is a
     * RouterFragment.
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

    fun findTargetController(): ControllerFragment? {
        // The direct reference wins; otherwise targetInstanceId is looked up as a tag in the
        // nearest parent router. The result is null if either the id or the router is missing.
        return targetController ?: run {
            val str = targetInstanceId
            val router = findParentRouter()
            str?.let { router?.findFragmentByTag(it) }
        }
    }

    open val dialogTitle: String?
        get() = null

    open fun isResultRequired(): Boolean {
        return false
    }

    /** True when this fragment consumed the back press itself. */
    open fun handleBackPressed(): Boolean {
        return false
    }

    fun dismissProgress() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    val isActivityGone: Boolean
        get() {
            val a = activity
            return a == null || a.isFinishing
        }

    /**
     * A fresh empty bundle when there are no arguments, so getInt calls fall back to their
     * defaults; writes to it are not kept.
     */
    val argsBundle: Bundle
        get() = arguments ?: Bundle()

    fun cancelAndGoBack() {
        // Cleared first, so a cancel always reports null data.
        resultIntent = null
        val router = findParentRouter()
        if (router != null) {
            router.navigateBack()
        }
        val host = activity
        val requestCode = argsBundle.getInt("requestForResult", -1)
        // The cancel result (code 0) is sent even when there is no parent router to navigate back
        // in.
        if (requestCode != -1 && host is RouterHost) {
            host.onActivityResult2(requestCode, 0, resultIntent)
        }
    }

    /** Closes this screen: back in its router, reported as cancelled. */
    fun close() {
        cancelAndGoBack()
    }

    /** The same as [close] (the toolbar's back arrow). */
    fun finish() = close()

    /** The same as [close]. */
    open fun finish2() = close()

    /** Shows the progress dialog at once (see the companion form). */
    fun showProgressDialog(): ProgressDialog? = showProgressDialog(this, 0)

    fun getNavigator(): Navigator2 = navigationController

    fun getRouterFragment(): RouterFragment? = router

    fun findRootRouter(): RouterFragment? = activityRouter

    fun finishWithCancel() {
        setResultAndFinish(0, null)
    }

    /** Leaves this screen with a result for its opener (the same as [setResultAndFinish]; 0 = cancelled). */
    fun dismissWithResult(resultCode: Int, intent: Intent?) = setResultAndFinish(resultCode, intent)

    fun setResultAndFinish(resultCode: Int, data: Intent?) {
        // Stored before the router call, and the stored value is what gets reported.
        resultIntent = data
        val router = findParentRouter()
        if (router != null) {
            router.replaceFragment(this)
        }
        val host = activity
        val requestCode = argsBundle.getInt("requestForResult", -1)
        if (requestCode != -1 && host is RouterHost) {
            host.onActivityResult2(requestCode, resultCode, resultIntent)
        }
    }

    /**
     * A customTargetId, looked up in the activity's root router, overrides the target controller.
     * If a RowFilter accepts, this fragment stays put and true is returned; otherwise the
     * result goes through setResultAndFinish and false is returned.
     */
    fun handleResult(resultCode: Int, intent: Intent?): Boolean {
        // If customTargetId is null, or no fragment in the root router has that tag, the target
        // controller is used instead.
        val parentFragment = customTargetId
            ?.let { activityRouter?.findFragmentByTag(it) }
            ?: findTargetController()

        // Example: a RowFilter that accepts returns true, and nothing else happens; one that
        // rejects causes setResultAndFinish and a false result.
        return if (parentFragment is RowFilter) {
            val handled = parentFragment.accepts(this, resultCode)
            if (!handled) {
                setResultAndFinish(resultCode, intent)
            }
            handled
        } else {
            setResultAndFinish(resultCode, intent)
            false
        }
    }

    fun setTargetController(controller: ControllerFragment) {
        val targetController = controller
        // Both are needed: the id survives saved state, while the reference serves the fast path
        // in findTargetController.
        targetInstanceId = targetController.instanceId
        this.targetController = controller
    }

    fun showMessageDialog(title: String?, message: String, callback: Runnable?) {
        showDialogWithButton(title, message, getString(R.string.btn_ok), callback)
    }

    fun showDialogWithButton(title: String?, message: String, button: String?, callback: Runnable?) {
        val v = view
        // Nothing is shown once the activity is finishing or the view is gone, because the dialog
        // needs the view's context.
        if (isActivityGone || v == null) return
        AlertDialog.Builder(v.context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(button, DialogButtonListener(0, callback))
            .show()
    }

    fun showErrorDialog(message: String, callback: Runnable?) {
        showMessageDialog(getString(R.string.error_dialog_title), message, callback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the subscriptions but keeps the container usable; the same container is
        // also cleared in onDestroyView.
        disposables.clear()
    }

    override fun onDestroyView() {
        dismissProgress()
        super.onDestroyView()
        disposables.clear()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Null ids are written as null values, which onViewCreated treats as "keep the current
        // value".
        bundle.putString("customTargetInstanceId", customTargetId)
        bundle.putString("Controller.instanceId", instanceId)
        bundle.putString("Controller.target.instanceId", targetInstanceId)
    }

    /**
     * Saved ids are restored here, before super. With no bundle, both target ids and instanceId
     * keep their current values.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        // The current value is also kept when the bundle has the key with a null value.
        customTargetId = bundle?.getString("customTargetInstanceId") ?: customTargetId
        instanceId = bundle?.getString("Controller.instanceId") ?: instanceId
        targetInstanceId = bundle?.getString("Controller.target.instanceId") ?: targetInstanceId
        super.onViewCreated(view, bundle)
    }

    companion object {
        /** The tab bar (as navBarController), for callers without a controller at hand. */
        @JvmStatic
        fun getMainController(): NavigationBar = AppContainer.getInstance().newsFeedRepository

        /**
         * The companion can write the private progressDialog field. Any earlier dialog is
         * dismissed, and cancelling goes to a CloseCancelListener for the fragment. The result is
         * null when the fragment has no activity.
         */
        fun showProgressDialog(fragment: ControllerFragment, delay: Int): ProgressDialog? {
            return fragment.activity?.let { ctx ->
                val loadingMsg = ctx.getString(R.string.dlg_processing)
                fragment.dismissProgress()
                fragment.progressDialog = AppContainer.getInstance().getStorageManager().createProgressDialog(fragment.requireContext(), loadingMsg, false, null)
                    .apply {
                        setCanceledOnTouchOutside(false)
                        setOnCancelListener(CloseCancelListener(fragment, null))
                        show()
                    }
                fragment.progressDialog
            }
        }
    }
}
