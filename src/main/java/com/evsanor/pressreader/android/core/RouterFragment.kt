package com.evsanor.pressreader.android.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import com.evsanor.pressreader.android.R
import app.fragments.ControllerFragment
import java.util.UUID

open class RouterFragment : ControllerFragment() {
    val containerId: Int = R.id.container

    /**
     * True whenever any child exists. The top child is popped unless it reports needing the result
     * itself. False when not added or empty.
     */
    override fun isResultRequired(): Boolean = getFragments().let {
        if (it.isNotEmpty()) {
            val topFragmentRequireResult =
                (it.last() as? ControllerFragment)?.isResultRequired() == true
            if (!topFragmentRequireResult) {
                // the top fragment did not handle it itself, so pop it
                popBackStack()
            }
            return true
        } else {
            return false
        }
    }

    /**
     * callback runs before add, so options like custom animations apply to this add. The random
     * entry name can't be targeted by name.
     */
    fun pushFragment(fragment: Fragment, callback: FragmentTransaction.() -> Any? = {}) {
        childFragmentManager.commit {
            callback()
            addToBackStack(UUID.randomUUID().toString())
            add(containerId, fragment)
        }
    }

    fun pushController(fragment: ControllerFragment, callback: FragmentTransaction.() -> Any? = {}) {
        childFragmentManager.commit {
            callback()
            addToBackStack(fragment.instanceId)
            add(containerId, fragment)
        }
    }

    /**
     * Registers only while a host exists. false limits callbacks to direct children.
     */
    fun addBackStackListener(cb: FragmentManager.FragmentLifecycleCallbacks) {
        host?.apply {
            childFragmentManager.registerFragmentLifecycleCallbacks(cb, false)
        }
    }

    /**
     * Stops once state is saved, because popBackStack then throws IllegalStateException. A local
     * count is used because popBackStack is asynchronous and backStackEntryCount does not drop
     * immediately.
     */
    fun clearBackStack() {
        var backStackCount = childFragmentManager.backStackEntryCount
        while (backStackCount > 0
            && !childFragmentManager.isStateSaved
        ) {
            childFragmentManager.popBackStack()
            backStackCount -= 1
        }
    }

    fun getFragments() = if (isAdded) childFragmentManager.fragments
    else emptyList()

    fun getFragmentCount() = getFragments().size

    fun stackSize(): Int = getFragmentCount()

    /**
     * Matches instanceId, not the fragment tag. The last, topmost match wins.
     */
    fun findFragmentByTag(id: String): ControllerFragment? = childFragmentManager.fragments
        .filterIsInstance<ControllerFragment>()
        .findLast { it.instanceId == id }

    fun getTopRouterFragment(): ControllerFragment? =
        childFragmentManager.fragments.lastOrNull() as? ControllerFragment

    fun getTopFragment(): Fragment? = childFragmentManager.fragments.lastOrNull()

    fun hasFragments(): Boolean = getFragmentCount() > 0

    /** What the top screen reads: its article (none outside an article flow). */
    open fun currentReaderState() = ReaderState(null)

    /** Closes the top screen (the back stack's pop runs its own transition); no one here takes a result. */
    fun closeTopFragment(animated: Boolean, result: Any?) = popBackStack()

    class ReaderState(@JvmField val article: app.article.Article?)

    fun popBackStack() {
        childFragmentManager.popBackStack()
    }

    /** Closes the top screen. */
    fun navigateBack() {
        popBackStack()
    }

    /** Re-creates the bottom screen's view, so that it shows the current settings. */
    fun refreshRootFragment() {
        val root = getFragments().firstOrNull() ?: return
        childFragmentManager.commit(allowStateLoss = true) {
            detach(root)
            attach(root)
        }
    }

    /**
     * Same as clearBackStack but leaves the bottom entry.
     */
    fun popToRootFragment() {
        if (isAdded) {
            var backStackCount = childFragmentManager.backStackEntryCount
            while (backStackCount > 1
                && !childFragmentManager.isStateSaved
            ) {
                childFragmentManager.popBackStack()
                backStackCount -= 1
            }
        }
    }

    /**
     * Only removes the given fragment. allowStateLoss lets it commit after state is saved.
     */
    fun replaceFragment(fragment: Fragment) {
        childFragmentManager.commit(allowStateLoss = true) {
            remove(fragment)
        }
    }

    /**
     * The new fragment takes the container's place; back brings the earlier ones again. callback
     * runs first, as in pushFragment.
     */
    fun replaceFragment(fragment: Fragment, callback: FragmentTransaction.() -> Any?) {
        childFragmentManager.commit(allowStateLoss = true) {
            callback()
            addToBackStack(UUID.randomUUID().toString())
            replace(containerId, fragment)
        }
    }

    fun removeBackStackListener(cb: FragmentManager.FragmentLifecycleCallbacks) {
        host?.apply {
            childFragmentManager.unregisterFragmentLifecycleCallbacks(cb)
        }
    }

    /**
     * Does nothing when not added.
     */
    fun pushFragmentWithTag(
        fragment: ControllerFragment,
        tag: String? = null,
        callback: FragmentTransaction.() -> Any? = {}
    ) {
        if (isAdded) {
            childFragmentManager.commit(allowStateLoss = true) {
                callback()
                addToBackStack(fragment.instanceId)
                add(containerId, fragment, tag)
            }
        }
    }

    /**
     * Opens fragment on this router's stack under tag, the transition applied first. Does nothing
     * when not added.
     */
    fun openFragment(fragment: Fragment, tag: String? = null, transition: FragmentTransaction.() -> Any? = {}) {
        if (isAdded) {
            childFragmentManager.commit(allowStateLoss = true) {
                transition()
                addToBackStack((fragment as? ControllerFragment)?.instanceId ?: UUID.randomUUID().toString())
                add(containerId, fragment, tag)
            }
        }
    }

    /** Shows fragment over the whole screen: on the outermost router that holds this one. */
    fun showAsFullScreen(fragment: Fragment, tag: String?, transition: FragmentTransaction.() -> Any? = {}) {
        var root: RouterFragment = this
        var parent = parentFragment
        while (parent != null) {
            if (parent is RouterFragment) root = parent
            parent = parent.parentFragment
        }
        root.openFragment(fragment, tag, transition)
    }

    fun resetToFragment(fragment: ControllerFragment) {
        clearBackStack()
        pushController(fragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    companion object {
        /** Opens fragment in host under tag; a null callback leaves the transaction as it is. */
        @JvmStatic
        fun openFragment(
            host: RouterFragment,
            fragment: ControllerFragment,
            tag: String?,
            callback: (FragmentTransaction.() -> Any?)?,
            mask: Int
        ) {
            host.pushFragmentWithTag(fragment, tag, callback ?: {})
        }

        /** Opens fragment in host without a tag; nothing opens without a host. */
        @JvmStatic
        fun attachFragment(
            host: RouterFragment?,
            fragment: ControllerFragment,
            callback: (FragmentTransaction.() -> Any?)?,
            mask: Int
        ) {
            host?.pushFragmentWithTag(fragment, null, callback ?: {})
        }
    }
}
