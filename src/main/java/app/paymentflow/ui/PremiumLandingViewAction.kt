package app.paymentflow.ui

/**
 * What the premium landing screen's own views ask of its view model, beside the shared ViewAction
 * singletons.
 */
sealed interface PremiumLandingViewAction : ViewAction {
    /** A bundle product (BundleProduct) or a plan offer (ProductOffer) was tapped. */
    data class StartBillingFlow(val product: Any) : PremiumLandingViewAction
    data class Subscribe(val product: Any) : PremiumLandingViewAction
    object FindAccess : PremiumLandingViewAction
    object SignIn : PremiumLandingViewAction
    object OpenFreeTrialInfo : PremiumLandingViewAction
}
