/*
 * Keeps the account screen's views in step with a stream of AccountState values, collecting only
 * while the owner is resumed. Each emission goes through updateProfileView, which writes straight
 * into the fragment's binding: it toggles visibility flags, rebuilds the subscription,
 * purchased-product, social sign-in and user-info rows, and attaches click listeners. Containers
 * with a fixed first child are trimmed back to that child before rows are re-added, so repeated
 * emissions replace rows rather than stacking them. All mutable state lives on the fragment
 * (binding, activityResultDelegate, subscriptionMapper), so collect must run while the fragment's
 * binding exists.
 */
package app.account3

import android.annotation.SuppressLint
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import actions.ActionClickListener as ProfileActionClickListener
import app.articlepreview.ActionClickListener2
import app.avatar.AvatarPicker
import app.books.listeners.ActionClickListener
import app.databinding.AccountProductLineBinding
import com.evsanor.pressreader.android.accounts.databinding.InfoRowBinding
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.accounts.payment.view.SettingsActionView
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView
import kotlinx.coroutines.flow.Flow
import java.text.SimpleDateFormat
import java.util.Locale
import app.text.util.isNotNullOrEmpty

/**
 * Holds no state of its own; each render reads and writes the fragment passed in here.
 */
internal class AccountDetailsCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<AccountState>,
    private val fragment: AccountDetailsFragment
) {

    /**
     * repeatOnLifecycle keeps the caller suspended until the owner is destroyed, starting a fresh
     * collection each time it reaches RESUMED and cancelling it when it drops below, so the flow
     * is collected anew on every resume.
     */
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { updateProfileView(it) }
        }
    }

    /**
     * The suppression covers the name row, whose text is built by joining two strings rather than
     * from a resource.
     */
    @SuppressLint("SetTextI18n")
    private fun updateProfileView(state: AccountState) {
        fragment.binding.toolbar.isVisible = !state.needShowToolbar
        val showAvatar = state.needShowAvatar
        fragment.binding.avatarContainer.isVisible = showAvatar
        // The divider binding is nullable, so layouts that lack it are left alone by the safe
        // call.
        fragment.binding.avatarDivider?.isVisible = showAvatar
        val isSignedIn = state.isUserSignedIn
        // The same action row is labelled sign out for a signed-in user and reset activation
        // otherwise.
        fragment.binding.actionRow.name.text = if (isSignedIn) {
            fragment.getString(R.string.sign_out)
        } else {
            fragment.getString(R.string.reset_activation)
        }
        fragment.binding.deleteAccountButton.isVisible = state.isDeleteAccountAvailable
        fragment.binding.signOutButton.isVisible = isSignedIn
        // All three conditions must hold: a signed-in user with password change enabled still gets
        // no row when external authorization is on.
        fragment.binding.changePasswordRow.isVisible = isSignedIn &&
            state.isChangePasswordEnabled &&
            !state.isExternalAuthorizationEnabled
        fragment.binding.secondaryTitleRow.isVisible = !state.isSingleTitleMode
        fragment.binding.reachabilityView.isVisible = state.isServiceReachable
        // The checkbox shows the opposite of the opt-out flag, so isServiceOptOut true leaves it
        // unchecked.
        fragment.binding.optOutCheckBox.checkBox.isChecked = !state.isServiceOptOut

        val needShowSubscription = state.needShowSubscription
        fragment.binding.subscriptionSection.isVisible = needShowSubscription
        fragment.binding.subscriptionDivider.isVisible = needShowSubscription

        val service = state.service
        // The avatar picker is created once, on the first emission that carries a service; later
        // emissions keep that instance even if the service differs.
        if (service != null && fragment.activityResultDelegate == null) {
            fragment.activityResultDelegate = AvatarPicker(
                fragment,
                fragment.userProfileRepository,
                service,
                fragment.requireContext()
            )
        }

        //user avatar
        state.userAvatarUrl.takeIf {
            // A null or empty URL skips Glide entirely, leaving whatever image avatarImage already
            // shows.
            !it.isNullOrEmpty()
        }?.let { url ->
            Glide.with(fragment.requireContext())
                .load(url)
                .placeholder(R.drawable.user_photo)
                .into(fragment.binding.avatarImage)
        }

        if (needShowSubscription) {
            val subscriptionContainer = fragment.binding.subscriptionSection

            // Keeps child 0 and drops everything the previous emission added, including a progress
            // view; this relies on the section already holding that first child.
            subscriptionContainer.removeViews(1, subscriptionContainer.childCount - 1)

            if (service != null) {
                // When the status is still null, a progress view is inflated instead (see the run
                // block below).
                state.subscriptionStatus?.let { subscriptionStatus ->
                    if (service.isRegisteredUser) {
                        subscriptionContainer.setOnClickListener(
                            ActionClickListener2(
                                subscriptionStatus,
                                service,
                                fragment,
                                3
                            )
                        )
                    }
                    fragment.addInfoRow(
                        subscriptionContainer,
                        subscriptionStatus.productId,
                        fragment.getString(R.string.name)
                    )
                    val expirationDate = subscriptionStatus.expiryDate
                    // The expiry row appears only for a dated subscription that is not cancelled;
                    // a cancelled one shows just the name row.
                    if (expirationDate != null && !subscriptionStatus.isCancelled) {

                        // The formatter is rebuilt on every emission from the resource pattern and
                        // the device's default locale.
                        val sdf = SimpleDateFormat(
                            fragment.getString(R.string.date_format_2),
                            Locale.getDefault()
                        )
                        fragment.addInfoRow(
                            subscriptionContainer,
                            sdf.format(expirationDate),
                            fragment.getString(R.string.expiration_date)
                        )
                    }

                    val products = state.userBundleProducts
                    if (products.isNotEmpty()) {
                        fragment.binding.purchasedProductsTitle.isVisible = true
                        // Catalog and bundles must be set on the mapper before mapToProducts,
                        // which builds the product rows from them.
                        fragment.subscriptionMapper.catalog = subscriptionStatus
                        fragment.subscriptionMapper.bundles = state.bundles
                        // keep the header row, drop previously added product rows
                        val productsContainer = fragment.binding.purchasedProductsContainer
                        // Unlike the other containers, this trim is guarded, so an empty container
                        // is left as is rather than trimmed.
                        if (productsContainer.childCount > 0) {
                            productsContainer.removeViews(1, productsContainer.childCount - 1)
                        }
                        fragment.subscriptionMapper.mapToProducts(products).forEach {
                            val container = fragment.binding.purchasedProductsContainer

                            // Inflated without a parent, so the row's XML layout_ attributes are
                            // not applied and addView gives it the container's default layout
                            // params.
                            val productCellView = LayoutInflater.from(fragment.context)
                                .inflate(R.layout.account_product_line, null, false)

                            val binding = AccountProductLineBinding.bind(productCellView)

                            binding.productName.text = it.productName
                            // Each optional section is made visible only when its value is
                            // non-null; otherwise it keeps the visibility the layout gives it.
                            if (it.balance != null) {
                                binding.llBalanceContainer.isVisible = true
                                binding.tvBalanceDescription.text = it.balance
                            }
                            // A renewal date takes precedence: a product with both a renewal date
                            // and an end date shows only the renew section.
                            if (it.renewalDate != null) {
                                binding.llRenewContainer.isVisible = true
                                binding.tvRenewDescription.text = it.renewalDate
                            } else {
                                if (it.endDate != null) {
                                    binding.llExpirationContainer.isVisible = true
                                    binding.tvExpirationDescription.text = it.endDate
                                }
                            }
                            if (it.period != null) {
                                binding.llPlanContainer.isVisible = true
                                binding.tvPlanDescription.text = it.period
                            }

                            if (it.backArchive != null) {
                                binding.llBackIssueContainer.isVisible = true
                                binding.tvBackIssueDescription.text = it.backArchive
                            }

                            productCellView.setOnClickListener(
                                ActionClickListener(
                                    2,
                                    fragment,
                                    it
                                )
                            )
                            container.addView(productCellView)
                        }
                    } else {
                        fragment.binding.purchasedProductsTitle.isVisible = false
                    }
                } ?: run {
                    // attachToRoot is true, so the spinner becomes a child of the section and is
                    // removed by the trim on the next emission.
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.simple_progress, subscriptionContainer, true)
                }
            }

            // Runs whenever the section is shown, even with a null service; the userInfo branches
            // below call addServiceProperty again.
            fragment.addServiceProperty(service)
        }

        val providers = state.socialSignInProviders
        val hasExternalProviders = providers.isNotEmpty()

        if (hasExternalProviders) {
            fragment.binding.socialSignInBlock.isVisible = true
            fragment.binding.socialSignInTitle.isVisible = true
            // This block has no header child, so it is cleared completely before the provider rows
            // are rebuilt.
            fragment.binding.socialSignInBlock.removeAllViews()
            providers.forEach {
                // The linked profile is looked up by provider id; no entry means the provider is
                // not linked, and the subtitle is then hidden.
                val linkedProfile = state.linkedSocialProfiles[it.id]
                val linkedDisplayName = linkedProfile?.displayName
                val socialView = InfoRowBinding.inflate(LayoutInflater.from(fragment.context))
                socialView.titleView.text = it.title
                socialView.subtitleView.text = linkedDisplayName
                socialView.subtitleView.isVisible = !linkedDisplayName.isNullOrEmpty()
                socialView.iconButton.isVisible = true
                // The icon is shown but disabled; taps are handled by the listener set on the row
                // root below.
                socialView.iconButton.isEnabled = false
                socialView.iconButton.setImageResource(it.iconRes)
                socialView.iconButton.setColor(
                    ContextCompat.getColor(socialView.iconButton.context, it.colorRes)
                )
                socialView.iconButton.setBorderColor(
                    ContextCompat.getColor(socialView.iconButton.context, it.borderColorRes)
                )
                val paddingHorizontal = fragment.resources.getDimensionPixelOffset(
                    R.dimen.settings_block_horizontal_padding
                )
                // Horizontal padding comes from the shared dimension, and the current bottom
                // padding is reused for the top so the vertical padding is even.
                socialView.root.setPadding(
                    paddingHorizontal,
                    socialView.root.paddingBottom,
                    paddingHorizontal,
                    socialView.root.paddingBottom
                )
                fragment.binding.socialSignInBlock.addView(socialView.root)
                socialView.root.setOnClickListener(
                    AuthProviderClickListener(
                        fragment,
                        it,
                        linkedProfile,
                        3
                    )
                )
            }
        } else {
            fragment.binding.socialSignInBlock.isVisible = false
            fragment.binding.socialSignInTitle.isVisible = false
        }

        // The user-info container is trimmed to its first child and rebuilt only when userInfo is
        // present.
        state.userInfo?.let { userInfo ->
            fragment.binding.userInfoContainer.removeViews(1, fragment.binding.userInfoContainer.childCount - 1)

            if (needShowSubscription) {
                fragment.addServiceProperty(service)
            }

            // The name row is added when either part is non-blank, and both parts are joined with
            // one space.
            if (!userInfo.firstName.isNullOrBlank() || !userInfo.lastName.isNullOrBlank()) {
                val firstNameLastNameView = SettingsPropertyView(fragment.requireContext())

                firstNameLastNameView.name.text = fragment.getString(R.string.name)
                firstNameLastNameView.value.text = "${userInfo.firstName} ${userInfo.lastName}"

                // childCount 1 means nothing has yet been added after the kept first child in this
                // pass.
                val isFirst = fragment.binding.userInfoContainer.childCount == 1
                // The safe cast yields null both when there is no parent fragment and when it is
                // not a RefreshListener.
                val isReportFragment =
                    (fragment.parentFragment as? AccountDetailsFragment.RefreshListener) == null

                // The divider is hidden only for a first row whose parent fragment is not a
                // RefreshListener.
                firstNameLastNameView.divider.isVisible = !(isFirst && isReportFragment)
                fragment.binding.userInfoContainer.addView(firstNameLastNameView)
            }

            // Nickname and the edit-profile action are shown only when external authorization is
            // off.
            if (!state.isExternalAuthorizationEnabled) {
                val nicknameView = SettingsPropertyView(fragment.requireContext())
                nicknameView.name.text = fragment.getString(R.string.nickname)
                nicknameView.value.text = userInfo.nickname
                fragment.binding.userInfoContainer.addView(nicknameView)
            }

            val emailView = SettingsPropertyView(fragment.requireContext())
            emailView.name.text = fragment.getString(R.string.email_address)
            emailView.value.text = userInfo.email
            fragment.binding.userInfoContainer.addView(emailView)

            if (!state.isExternalAuthorizationEnabled) {
                val editProfileView = SettingsActionView(fragment.requireContext())
                editProfileView.name.text = fragment.getString(R.string.settings_profile_edit)

                editProfileView.setOnClickListener(
                    EditProfileClickListener(8, state, fragment)
                )
                fragment.binding.userInfoContainer.addView(editProfileView)
            }

            fragment.binding.editProfileButton.setOnClickListener(
                ProfileActionClickListener(
                    3,
                    state,
                    fragment
                )
            )
            // Title and block share one flag so they never disagree.
            fragment.binding.emailBlockTitle.isVisible = state.isEmailBlockVisible
            fragment.binding.emailBlock.isVisible = state.isEmailBlockVisible

            fragment.binding.newsDigestView.isVisible = state.isNewsDigestVisible
            fragment.binding.newsDigestView.description.text = fragment.getString(R.string.news_digest_description)
            fragment.binding.newsDigestView.description.isVisible = true

            fragment.binding.offersView.isVisible = state.isOffersAndPromotionsVisible
            // The app name fills the placeholder in the description resource, formatted in the
            // default locale.
            fragment.binding.offersView.description.text = String.format(
                fragment.getString(R.string.offers_and_promotions_description),
                fragment.getString(R.string.app_name)
            )
            fragment.binding.offersView.description.isVisible = true

            fragment.binding.newsDigestView.checkBox.apply {
                isFocusable = true
                isClickable = true
                // The listener is detached before isChecked is set so that restoring the saved
                // value does not fire NewsDigestCheckedListener, then it is attached again.
                setOnCheckedChangeListener(null)
                isChecked = userInfo.enableNewsDigest
                setOnCheckedChangeListener(NewsDigestCheckedListener(fragment))
            }
            fragment.binding.offersView.checkBox.apply {
                isFocusable = true
                isClickable = true
                // Same detach, set and reattach order as above, so OffersCheckedListener fires
                // only on user changes.
                setOnCheckedChangeListener(null)
                isChecked = userInfo.enablePromotional
                setOnCheckedChangeListener(OffersCheckedListener(fragment))
            }
        } ?: run {
            // Without user info, the container is not trimmed, but the service property is still
            // added.
            fragment.addServiceProperty(service)
        }
    }
}
