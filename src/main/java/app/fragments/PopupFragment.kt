/*
 * Shows a child ControllerFragment, held by a RouterFragment, inside a PopupWindow dropped down
 * below this fragment's own view. onCreateView inflates popup_wrapper_layout without attaching it
 * and returns only a transparent full-size FrameLayout; the inflated layout later becomes the
 * popup's content. onViewCreated fills or recovers the router's child, registers routerListener on
 * the child's parent router, builds the window if none is set and shows it, and onDestroyView
 * undoes these steps. Width and height survive re-creation through the saved state, and permission
 * and activity results are passed straight on to childFragment.
 */
package app.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import app.download2.FragmentLifecycleCallbacks
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.newspaperview.ToolbarClickListener

/**
 * Fragment that shows its child fragment inside a popup window.
 */
class PopupFragment : ControllerFragment() {
    /**
     * Public and checked for null in onViewCreated, so a window already set here is shown as it is
     * and no new one is built; onDestroyView sets it back to null.
     */
    var popupWindow: PopupWindow? = null
    private lateinit var popupContent: View
    /**
     * Both sizes apply only on tablets; phones always get MATCH_PARENT in both directions.
     */
    private var popupWidth: Int = DeviceInfo.dpToPx(400)
    private var popupHeight: Int = DeviceInfo.dpToPx(400)

    private lateinit var routerContainer: FragmentContainerView
    /**
     * Must be set before the view is created when the router is empty; after re-creation it is
     * instead read back from the router's first fragment.
     */
    var childFragment: ControllerFragment? = null
    private lateinit var childRouterFragment: RouterFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // getInt gives 0 when a key is missing, and a height of 0 later means WRAP_CONTENT on
        // tablets.
        savedInstanceState?.let {
            popupWidth = it.getInt("popupWidth")
        }

        savedInstanceState?.let {
            popupHeight = it.getInt("popupHeight")
        }

        val wrapper = FrameLayout(requireContext()).apply {
            this.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            this.setBackgroundColor(Color.TRANSPARENT)

            // Inflated with attachToRoot false and never added to the wrapper; onViewCreated hands
            // it to the popup as its content view.
            inflater.inflate(R.layout.popup_wrapper_layout, container, false).let {
                popupContent = it
            }
        }

        // The container lives in the popup content, not in the returned view, so it is looked up
        // here before the popup exists.
        routerContainer = popupContent.findViewById(R.id.popup_fragment_container)

        return wrapper
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("popupWidth", popupWidth)
        outState.putInt("popupHeight", popupHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        routerContainer.apply {
            setOnClickListener(ToolbarClickListener(1))
            childRouterFragment = getFragment()
            // A router that already holds fragments was restored, so its first fragment, cast to
            // ControllerFragment, becomes childFragment; only an empty router is reset to the
            // supplied childFragment, so re-creation does not add a second copy.
            if (childRouterFragment.getFragmentCount() > 0) {
                childFragment = childRouterFragment.getFragments()[0] as ControllerFragment
            } else {
                childFragment?.let {
                    childRouterFragment.resetToFragment(it)
                }
            }
        }

        // The same listener object is removed in onDestroyView; the lookup goes through
        // childFragment, so with no child nothing is registered.
        childFragment?.findParentRouter()?.addBackStackListener(routerListener)

        if (popupWindow == null) {
            popupWindow = PopupWindow(popupContent.context)
            popupWindow = FilterPopupWindow2(this@PopupFragment, popupContent.context).apply {
                this.contentView = popupContent
                this.width =
                    if (DeviceInfo.isTablet()) popupWidth else ViewGroup.LayoutParams.MATCH_PARENT
                this.height = if (DeviceInfo.isTablet()) {
                    // Example on a tablet: popupHeight 0 gives WRAP_CONTENT, while a height of 400
                    // dp stays fixed at that size.
                    if (popupHeight == 0) ViewGroup.LayoutParams.WRAP_CONTENT else popupHeight
                } else ViewGroup.LayoutParams.MATCH_PARENT
                isFocusable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        // Any dismissal of the popup while it is shown finishes this fragment through
        // finishWithCancel.
        popupWindow?.setOnDismissListener { finishWithCancel() }

        // Anchored to the transparent wrapper returned from onCreateView.
        popupWindow?.showAsDropDown(view)
    }

    override fun onDestroyView() {
        // The listener is cleared before dismiss so tearing down the view does not also run
        // finishWithCancel.
        popupWindow?.setOnDismissListener(null)
        popupWindow?.dismiss()
        popupWindow = null

        childFragment?.apply {
            findParentRouter()?.removeBackStackListener(routerListener)
        }

        // The token exists only while the view is attached to a window; the keyboard is hidden
        // here so it does not stay up after the popup closes.
        view?.windowToken?.let { windowToken ->
            val inputManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager?.hideSoftInputFromWindow(windowToken, 0)
        }

        // super runs last so the view is still reachable for the token lookup above.
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        childFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        childFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Created once with the fragment, so the object added in onViewCreated is the very one removed
     * in onDestroyView.
     */
    private val routerListener = FragmentLifecycleCallbacks().apply {
        onCreatedAction =
            { fragmentManager: FragmentManager, fragment: Fragment ->
            }
        onDetachedAction = app.ui.compose.childFragmentDetached(this@PopupFragment, this)
    }

    companion object {
        const val NO_RESULT = 0
    }
}
