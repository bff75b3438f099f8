/*
 * Shows the auto-translation settings screen: a switch for automatic translation, a checkbox for
 * whether translation may be offered, a disclaimer, and one removable row per stored language
 * pair. onAttach injects the view-model factory from the shared settings component. The view model
 * is built lazily from that factory, so it can be read only after attach. The custom inflater
 * builds the binding, then bindView sets each control from the repository before attaching the
 * listeners, which write changes back through the view model. isFeatureEnabled decides both
 * system-window fitting and whether the toolbar is used.
 */
package app.autotranslate.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.article2.ButtonClickListener
import app.article2.ViewClickListener
import app.catalog.cache.AutoTranslationDialogHandler
import app.fragments.BaseBindingFragment
import app.settings.binding.AutoTranslateSettingsBinding
import app.settings.di.SettingsComponent
import app.settings.di.SettingsComponentHolder
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.settings.ui.view.AutoTranslationPairSettingsView
import ui.clicks.ClickDispatcher
import java.util.Locale

class AutoTranslateSettingsFragment :
    BaseBindingFragment<AutoTranslateSettingsBinding>() {

    /**
     * Set in onAttach; the viewModels delegate needs it, so reading viewModel before attach
     * throws.
     */
    private lateinit var viewModelFactory: ViewModelProvider.Factory

    /** Opened on its own (translation_open): it shows its own toolbar; inside the settings screen it has none. */
    private val isFeatureEnabled: Boolean by lazy {
        app.callbacks3.ActionFunction(5, this).invoke() as Boolean
    }

    /**
     * The listener classes receive this fragment and reach the repository and analytics through
     * this property.
     */
    val viewModel: AutoTranslateViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectDependencies(SettingsComponentHolder.component)
    }

    private fun injectDependencies(component: SettingsComponent) {
        viewModelFactory = component.viewModelFactoryProvider.get()
    }

    override val bindingInflater: (inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) -> AutoTranslateSettingsBinding
        get() = AutoTranslateSettingsBindingInflater

    private object AutoTranslateSettingsBindingInflater :
        (LayoutInflater, ViewGroup?, Boolean) -> AutoTranslateSettingsBinding {
        /**
         * Inflates without attaching, adds the root to container itself when asked, then looks up
         * each required view in turn; container must be non-null when attachToParent is true.
         */
        override fun invoke(
            inflater: LayoutInflater,
            container: ViewGroup?,
            attachToParent: Boolean
        ): AutoTranslateSettingsBinding {
            val currentRoot = inflater.inflate(
                R.layout.fragment_auto_translate_settings,
                container,
                false
            )
            if (attachToParent) {
                container!!.addView(currentRoot)
            }
            // id always holds the last ID looked up, so when a lookup fails the exception below
            // names exactly that view; a missing toolbar, for example, reports the resource name
            // of R.id.toolbar.
            var id = R.id.auto_translate_check_box
            val autoTranslateCheckBox = currentRoot.findViewById<AppCompatCheckBox>(id)
            if (autoTranslateCheckBox != null) {
                id = R.id.auto_translate_prompt_check_box
                val promptCheckBox = currentRoot.findViewById<AppCompatCheckBox>(id)
                if (promptCheckBox != null) {
                    id = R.id.auto_translate_prompt_text_view
                    val promptTextView = currentRoot.findViewById<AppCompatTextView>(id)
                    if (promptTextView != null) {
                        id = R.id.auto_translate_text_view
                        // This view and translate_auto_text_view are only checked for presence and
                        // are not kept in the binding.
                        if (currentRoot.findViewById<AppCompatTextView>(id) != null) {
                            // The root must be a ConstraintLayout; the same object fills both
                            // rootLayout and rootView.
                            val rootLayout = currentRoot as ConstraintLayout
                            id = R.id.disclaimer_text_view
                            val disclaimerTextView = currentRoot.findViewById<AppCompatTextView>(id)
                            if (disclaimerTextView != null) {
                                id = R.id.options_container
                                val optionsContainer = currentRoot.findViewById<LinearLayoutCompat>(id)
                                if (optionsContainer != null) {
                                    id = R.id.toolbar
                                    val toolbar = currentRoot.findViewById<Toolbar>(id)
                                    if (toolbar != null) {
                                        id = R.id.translate_auto_text_view
                                        if (currentRoot.findViewById<AppCompatTextView>(id) != null) {
                                            val binding = AutoTranslateSettingsBinding(
                                                rootLayout = rootLayout,
                                                autoTranslateCheckBox = autoTranslateCheckBox,
                                                promptCheckBox = promptCheckBox,
                                                promptTextView = promptTextView,
                                                rootView = rootLayout,
                                                disclaimerTextView = disclaimerTextView,
                                                optionsContainer = optionsContainer,
                                                toolbar = toolbar
                                            )
                                            return binding
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when one of the lookups above returned null.
            val resourceName = currentRoot.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    override fun bindView(binding: AutoTranslateSettingsBinding) {
        // System-window fitting follows the same flag that decides the toolbar at the end of this
        // method.
        binding.rootView.fitsSystemWindows = isFeatureEnabled

        binding.run {
            val isAutoTranslationEnabled = viewModel.autoTranslationRepository.isAutoTranslationEnabled
            // The stored value is applied before the listener is attached, so restoring it does
            // not write back to the repository.
            autoTranslateCheckBox.isChecked = isAutoTranslationEnabled
            autoTranslateCheckBox.setOnCheckedChangeListener(
                AutoTranslateSwitchListener(
                    fragment = this@AutoTranslateSettingsFragment
                )
            )
            val canOfferAutoTranslation = viewModel.autoTranslationRepository.canOfferAutoTranslation
            // Also set before its listener, so restoring the saved value sends no permission
            // analytics event.
            promptCheckBox.isChecked = canOfferAutoTranslation
            promptCheckBox.setOnCheckedChangeListener(
                AutoTranslatePromptListener(
                    fragment = this@AutoTranslateSettingsFragment
                )
            )

            // The prompt option is editable only while auto-translation is on;
            // AutoTranslateSwitchListener keeps this in step on later toggles.
            if (!isAutoTranslationEnabled) {
                promptTextView.isEnabled = false
                promptCheckBox.isEnabled = false
            }

            disclaimerTextView.setOnClickListener(
                ButtonClickListener(8, this@AutoTranslateSettingsFragment)
            )

            // Rows are appended to optionsContainer in the order languagePairs() returns them.
            for (languagePair in viewModel.autoTranslationRepository.languagePairs()) {
                val pairView = AutoTranslationPairSettingsView(requireContext()).apply {
                    layoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                // Each row gets its own handler, built with the container and this row view.
                val dialogHandler = AutoTranslationDialogHandler(
                    this@AutoTranslateSettingsFragment, optionsContainer, pairView, 1
                )
                pairView.apply {
                    // Labels use Locale display names of the stored codes; from "de" to "fr" reads
                    // German and French under an English default locale.
                    pairTextView.text = DeviceInfo.applyArrowSpan(
                        context,
                        context.getString(
                            R.string.pref_auto_translate_from_to_option,
                            Locale(languagePair.from).displayName,
                            Locale(languagePair.to).displayName
                        )
                    )

                    // Deleting goes through this row's dialog handler together with its language
                    // pair.
                    deleteImageView.setOnClickListener(
                        ClickDispatcher(0, dialogHandler, languagePair)
                    )
                }
                optionsContainer.addView(pairView)
            }

            // Embedded use stops here, so the toolbar keeps the visibility the layout gives it.
            if (!isFeatureEnabled) {
                return@run
            }

            toolbar.visibility = View.VISIBLE
            toolbar.setNavigationOnClickListener(
                ViewClickListener(10, this@AutoTranslateSettingsFragment)
            )

        }
    }

}
