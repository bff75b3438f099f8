package ui.clicks

import app.bundle.pricing.IapOffer
import app.bundle.pricing.ProductOffer
import app.navigation2.NavigationTabsBuilder
import app.paymentflow.ui.PremiumLandingFragment
import app.paymentflow.ui.ViewAction
import com.evsanor.pressreader.android.core.RouterFragment

// Branches of ClickDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 2, else

            2 -> {
                val offer = target as ProductOffer
                val fragment = payload as PremiumLandingFragment
                // Only IapOffer offers are bought directly by productId; any other offer goes to
                // the fragment as OtherOffer.
                if (offer is IapOffer) {
                    fragment.viewModel.purchase(fragment.requireActivity(), offer.productId, true)
                } else {
                    fragment.onViewAction(ViewAction.OtherOffer)
                }
            }
            else -> (target as NavigationTabsBuilder).router.openFragment(payload as RouterFragment)
