package com.evsanor.pressreader.android.publications.books

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import app.books2.BookItem
import app.callbacks3.BookReaderFragment
import app.download2.FragmentLifecycleCallbacks
import app.reader2.BookLicenseController
import app.fragments.ControllerFragment
import app.di5.AppContainer
import app.navigation2.RouterHost
import app.ui.callbacks.TimeoutActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment

class BookReaderActivity : TimeoutActivity(), RouterHost {

    var routerFragment: RouterFragment? = null

    /**
     * Both panes return the same router fragment, so this activity has a single navigation host.
     */
    override fun primaryFragment(): RouterFragment? {
        return routerFragment
    }

    override fun secondaryFragment(): RouterFragment? {
        return routerFragment
    }

    /**
     * Orientation is left free to follow the device.
     */
    override fun shouldLockOrientation(): Boolean {
        return false
    }

    override fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
        // Hands the result to the framework's onActivityResult.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only ControllerFragment children of the router receive the new configuration.
        routerFragment?.getFragments()?.forEach {
            if (it is ControllerFragment) {
                it.onConfigurationChanged(newConfig)
            }
        }
    }

    /**
     * The router's back-stack action (UiEventHandler's kind for this activity): the reader closes
     * once its router holds no fragment.
     */
    private fun setNavDrawerHeader(fm: FragmentManager, f: Fragment) {
        if (routerFragment?.getFragments().isNullOrEmpty()) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the layout is inflated after the theme call.
        applyTheme()
        setContentView(R.layout.activity_book_reader)

        // getFragment() yields null when the container holds no fragment, which the checks below
        // allow for.
        routerFragment = when (val fragmentContainer =
            findViewById<FragmentContainerView>(R.id.main_fragment_container)) {
            else -> fragmentContainer.getFragment()
        }

        if (routerFragment != null) {
            routerFragment?.addBackStackListener(
                FragmentLifecycleCallbacks().apply {
                    // The reader closes when its router's stack is empty.
                    onCreatedAction = ::setNavDrawerHeader
                }
            )
        }

        val navigator = AppContainer.getInstance().navigationController
        val extras = intent.extras ?: Bundle()
        // A book the reader may open in full (its library copy holds a licence) or a sample opens
        // in the reader, as the reader's own access check reads them; any other gets the landing.
        val book = extras.getSerializable("book") as? BookItem
        if (book != null && (extras.getBoolean("is_sample") || BookLicenseController.findLibraryBook(book)?.hasFullAccess == true)) {
            routerFragment?.pushFragment(BookReaderFragment().apply { arguments = extras })
        } else navigator.openPremiumLanding(
            routerFragment,
            extras
        )
    }

}
