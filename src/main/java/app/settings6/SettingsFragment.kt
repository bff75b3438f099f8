/*
 * Hosts the settings screen, either as a single full settings list or as a menu beside a list,
 * depending on whether the layout has a menu container. On binding it reads the arguments and the
 * settings repository to pick which numbered menu sections the shared companion array holds. When
 * the view is created it fills the child containers. Child screens call back through Refreshable
 * to open auto-translate settings, and isResultRequired pops that screen again. The fragment also
 * forwards permission results to the topmost list, runs pending rating actions and marks the
 * settings navigation button active on resume.
 */
package app.settings6

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.forEach
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.autotranslate.settings.AutoTranslateSettingsFragment
import app.di5.AppContainer
import app.fragments.BaseBindingFragment
import app.insets.installBottomInsets
import app.navigation2.NavigationBar
import app.settings.di.SettingsComponentHolder
import app.settings.viewmodel.SettingsListFragment
import app.ui.binding.PrSettingsBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.NavigationBarButton
import java.util.Arrays

/**
 * Represents the Settings page
 */
class SettingsFragment : BaseBindingFragment<PrSettingsBinding>(), Refreshable {

    /**
     * Assigned in onAttach; the lazy viewModel reads it on first access, which must come after
     * attach or the lateinit throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    val viewModel: SettingsViewModel by viewModels {
        viewModelFactory
    }

    /**
     * The "debug_enabled" argument can only switch debug on; false leaves the stored flag
     * untouched.
     */
    override fun bindView(binding: PrSettingsBinding) {
        updateToolbarVisibility()
        val debug = argsBundle.getBoolean("debug_enabled", false)
        if (debug) {
            viewModel.settingsRepository.isDebugEnabled = debug
        }
        updateToolbarVisibility()
        binding.toolbar.setNavigationOnClickListener {
            finish2()
        }

        val isSubscribed = viewModel.settingsRepository.isSubscriptionActive
        // Non-guests get 1,2,4,5 when subscribed and 1,2,5 otherwise; a guest who is neither trial
        // nor restricted keeps whatever the shared array already held.
        if (!viewModel.settingsRepository.isGuest) {
            menuSections = if (isSubscribed) intArrayOf(
                1,
                2,
                4,
                5
            ) else intArrayOf(
                1,
                2,
                5
            )
        }
        // Trial or restricted overrides the previous choice; for example, a subscribed trial user
        // first gets 1,2,4,5 and then 1,2,4.
        if (viewModel.settingsRepository.isTrial || viewModel.settingsRepository.isRestricted) {
            menuSections = if (isSubscribed) intArrayOf(
                1,
                2,
                4
            ) else intArrayOf(
                1,
                2
            )
        }
        if (viewModel.settingsRepository.isDebugEnabled) {
            // Because the array is static and can survive between binds, checking the last element
            // keeps debug (6) from being appended twice; for example, 1,2,5 becomes 1,2,5,6 and
            // stays so on a repeated bind.
            if (menuSections[menuSections.size - 1] != MENU_DEBUG_NUMBER) {
                menuSections = Arrays.copyOf(menuSections, menuSections.size + 1)
                menuSections[menuSections.size - 1] = MENU_DEBUG_NUMBER
            }
        }
    }

    private fun updateToolbarVisibility() {
        // Without a "hideToolbar" argument, the toolbar stays visible.
        binding.toolbar.visibility = if (argsBundle.getBoolean("hideToolbar", false))
            View.GONE
        else
            View.VISIBLE
    }

    override fun showAutoTranslateSettings() {
        val transaction = childFragmentManager.beginTransaction()
        // Replaces whatever list is shown; the named back stack entry lets isResultRequired pop
        // back to it.
        transaction.replace(
            R.id.settings_fragment_container,
            AutoTranslateSettingsFragment().apply { arguments = null },
            null
        )
        transaction.addToBackStack("AutoTranslateSettingsFragment")
        // The state-loss commit lets the switch run even after the state has been saved, but the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss()

        // The title and back icon change only when app.text.util.DeviceInfo.isTablet() is false.
        if (!app.text.util.DeviceInfo.isTablet()) {
            binding.toolbar.title = getString(R.string.pref_auto_translate_title)
            binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }
    }

    /**
     * Treats back as handled only while the auto-translate screen is shown: it pops that screen,
     * restores the main title and removes the back icon; otherwise it returns false and changes
     * nothing.
     */
    override fun isResultRequired(): Boolean {
        val fragmentManager = childFragmentManager
        val fragment = fragmentManager.findFragmentById(R.id.settings_fragment_container)
        if (fragment is AutoTranslateSettingsFragment) {
            fragmentManager.popBackStack()
            binding.toolbar.title = getString(R.string.main_settings)
            binding.toolbar.navigationIcon = null
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val ratingProvider = AppContainer.getInstance().getRatingProvider()
        // Only these two request codes run the rating provider's pending action; all other results
        // are ignored here.
        if (requestCode == 22001 || requestCode == 22002) {
            ratingProvider.runPendingAction()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val list = childFragmentManager.fragments
        // Only the last child in the manager's list gets the result, and only when it is a
        // settings list.
        val lastFragment = list.lastOrNull()
        if (lastFragment is SettingsListFragment) {
            lastFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The part of the settings a list shows ("settings_mode" argument).
     */
    enum class SettingsSection {
        /**
         * All is the section passed to every list this fragment creates.
         */
        All, General, Reading, HotSpot, Information, ForPublisher, Debug
    }

    companion object {

        /**
         * "open_section" values start at this number, and the menu's position starts at zero, so
         * open_section 3 selects position 2.
         */
        const val MENU_BASE_NUMBER = 1
        const val MENU_DEBUG_NUMBER = 6

        /**
         * A static field shared by every instance and rewritten by bindView; it holds 1 to 5 until
         * the first bind changes it.
         */
        @JvmField
        var menuSections = intArrayOf(
            1,
            2,
            3,
            4,
            5
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetched here so that the factory exists before the view is bound.
        viewModelFactory = SettingsComponentHolder.component.viewModelFactoryProvider.get()
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> PrSettingsBinding = PrSettingsBinding::inflate

    /**
     * Removes both child screens and runs the transaction at once, so they are gone before the
     * view is torn down.
     */
    override fun onDestroyView() {
        val fragment = childFragmentManager.findFragmentById(R.id.settings_fragment_container)
        val fragment2 = childFragmentManager.findFragmentById(R.id.settings_fragment_menu)
        if (fragment != null || fragment2 != null) {
            val transaction = childFragmentManager.beginTransaction()

            if (fragment != null) transaction.remove(fragment)
            if (fragment2 != null) transaction.remove(fragment2)
            transaction.commitAllowingStateLoss()

            childFragmentManager.executePendingTransactions()
        }
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish2()
                // This return leaves the function directly with true; other items go to the
                // superclass.
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val navigationBar = AppContainer.getInstance().newsFeedRepository
        val buttonName = NavigationBar.ButtonName.SETTINGS
        // If the bar's popup lists a settings item, that is enough; otherwise the visible bar
        // buttons are searched.
        if (navigationBar.popup?.items?.any { it.buttonName == buttonName } == true) {
            navigationBar.setActiveButton(this, buttonName)
        } else {
            val rootView = requireActivity().findViewById<ViewGroup>(R.id.navigation_bar)
            rootView?.forEach {
                // Every child of the bar must be a NavigationBarButton for this cast; the return
                // ends onResume at the first settings button found.
                if ((it as NavigationBarButton).buttonName == buttonName) {
                    navigationBar.setActiveButton(this, buttonName)
                    return
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragment = childFragmentManager.findFragmentById(R.id.settings_fragment_container)
        val fragment2 = childFragmentManager.findFragmentById(R.id.settings_fragment_menu)
        // Children that are already showing, for example after the view is recreated, are kept;
        // only the menu's callback is pointed back at this fragment.
        if (fragment?.isVisible == true || fragment2?.isVisible == true) {
            val fragment3 = childFragmentManager.findFragmentById(R.id.settings_fragment_menu)
            if (fragment3 is SettingsMenuFragment) {
                fragment3.settingsMenu = this
            }
        } else {
            // Without a menu container the layout is single-pane: one full list goes on the back
            // stack with this fragment as its target controller.
            if (view.findViewById<View>(R.id.settings_fragment_menu) == null) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(
                    R.id.settings_fragment_container,
                    SettingsListFragment().apply {
                        arguments = bundleOf("settings_mode" to SettingsSection.All)
                        targetController = this@SettingsFragment
                    }
                )
                transaction.addToBackStack(null)
                transaction.commitAllowingStateLoss()
            } else {
                // Two-pane layout: the menu and the full list are placed together in one
                // transaction, without a back stack entry.
                val transaction = childFragmentManager.beginTransaction()
                val selectedPosition = argsBundle.getInt("open_section", MENU_BASE_NUMBER)
                transaction.replace(
                    R.id.settings_fragment_menu,
                    SettingsMenuFragment().apply {
                        this.selectedPosition = selectedPosition - MENU_BASE_NUMBER
                        settingsMenu = this@SettingsFragment
                    }
                )
                transaction.replace(
                    R.id.settings_fragment_container,
                    SettingsListFragment().apply {
                        arguments = bundleOf("settings_mode" to SettingsSection.All)
                    }
                )
                transaction.commitAllowingStateLoss()
            }
        }
        installBottomInsets(
            1,
            view
        )
    }

}

/**
 * A settings screen that can redraw its values and open the auto-translate settings.
 */
interface Refreshable {
    /**
     * Optional no-op by default; implementers override it only if they redraw.
     */
    fun refresh() {}

    fun showAutoTranslateSettings()
}
