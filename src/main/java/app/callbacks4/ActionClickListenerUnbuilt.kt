package app.callbacks4

import android.os.Bundle
import androidx.core.os.bundleOf
import app.authorization.AuthorizationFragment
import app.authorization.FragmentLifecycleHandler
import app.di5.AppContainer
import app.download2.FragmentLifecycleCallbacks
import app.ui2.getDataOrNull
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import publications.ui.PublicationDetailsFragment

// Branches of ActionClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 2 (authorization fragment), 4 (publication details) and 6 (article details refresh); built: 0 (CopyArticleView) and 1 (ArticleImageGalleryFragment)
            2 -> {
        val frag = target as AuthorizationFragment
        val router = frag.findRouter()
        // The back-stack listener is added only when the config is disabled and a router exists.
        if (!frag.viewModel.settings.config.isEnabled && router != null) {
            val callback = FragmentLifecycleCallbacks().apply {
                onCreatedAction = FragmentLifecycleHandler(router, this, frag)
            }
            router.addBackStackListener(callback)
        }
        // With useArguments, every argument is carried over. Otherwise args starts empty. Either
        // way the five flags below are then written.
        val args = if (frag.viewModel.useArguments) {
            Bundle(frag.arguments)
        } else {
            Bundle()
        }

        val keys = listOf(
                "navigate_to_trial_dialog",
                "show_skip_button",
                "show_onboarding_text",
                "skip_registration_confirmation",
                "requestForResult"
        )
        // A key missing from the arguments, or null arguments, gives false.
        keys.forEach { key ->
            args.putBoolean(key, frag.arguments?.getBoolean(key, false) ?: false)
        }

        // Without a router nothing opens and the dialog is not dismissed.
        router?.let { router ->
            AppContainer.getInstance().navigationController.openRegistration(
                    router, args, frag.arguments?.getInt("requestForResult", -1) ?: -1
            )

            frag.dismiss()
        }
    }
            4 -> {
        val frag = target as PublicationDetailsFragment
        // With offline enabled the newspaper opens directly and no payment event is tracked.
        if (frag.appSettings.settings.offlineEnabled) {
            frag.openNewspaper(
                    NewspaperInfo().apply
                    { title = frag.viewModel.currentCid },
                    false,
                    true,
                    true
            )
        } else run {

            AppContainer.getInstance().navigationController.openPaymentOptions(
                    frag.findRouter(),
                    bundleOf("get_issues_result" to GetIssuesResponse()
                            .apply {
                                // products stays null when there is no current cid or the bundles
                                // are not loaded.
                                products = frag.viewModel.let {
                                    it.currentCid
                                            ?.let { cid ->
                                                it.bundleRepository.bundlesState.value.getDataOrNull()?.let { bundles ->
                                                    val ids = listOf(cid)
                                                    // && binds tighter than ||. A bundle qualifies if it
                                                    // has a code and all issues, or if it contains the
                                                    // current cid.
                                                    bundles.filter { bundle -> bundle.code != null && bundle.hasAllIssues() || bundle.containsAnyOf(*ids.toTypedArray()) }
                                                }
                                            }
                                            ?.map {
                                                IapProduct(
                                                        it.title,
                                                        it.code,
                                                        it.bundleCode,
                                                        it.hidden,
                                                        false,
                                                        it.trial,
                                                        it.expiryDate)
                                            }
                                }
                            })
            )
            // Tracked only on the payment-options path.
            AppContainer.getInstance().connectionState
                    .trackEvent("subscribe_to_read")
        }
    }
            6 -> (target as ArticleDetailsView).refresh()
