/*
 * Builds AccountDetailsBinding by hand from the account_details layout and serves as the
 * fragment's bindingInflater through the shared INSTANCE. invoke inflates the layout, attaches it
 * to the parent only when asked, then looks up each child by id. Every lookup except info_header
 * is required: a missing view throws NullPointerException naming the resource. The views found are
 * passed in a fixed order to the binding constructor together with the root.
 */
package app.account3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.accounts.databinding.AccountDetailsBinding
import com.evsanor.pressreader.android.accounts.payment.view.SettingsActionView
import com.evsanor.pressreader.android.accounts.payment.view.SettingsBlockView
import com.evsanor.pressreader.android.accounts.payment.view.SettingsCheckBoxView
import com.evsanor.pressreader.android.view.BezelImageView

class AccountDetailsInflater : (LayoutInflater, ViewGroup?, Boolean) -> AccountDetailsBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AccountDetailsBinding {
        // Inflated with attach false and added by hand below, so root is always the layout's own
        // root view and not the parent. If attachToParent is true and parent is null, parent!!
        // throws.
        val root = inflater.inflate(R.layout.account_details, parent, false)

        if (attachToParent) {
            parent!!.addView(root)
        }

        val id1 = R.id.autodelivery_action_view
        // findChildViewById searches the views under root. Because missing returns Nothing, the
        // elvis result has a non-null type and the value can be stored without a null check.
        val autodeliveryActionView: SettingsActionView = ViewBindings.findChildViewById<SettingsActionView>(root, id1) ?: root.missing(resourceId = id1)

        val id2 = R.id.autodelivery_block
        val autodeliveryBlock: SettingsBlockView = ViewBindings.findChildViewById<SettingsBlockView>(root, id2) ?: root.missing(resourceId = id2)

        val id3 = R.id.avatar
        val avatar: BezelImageView = ViewBindings.findChildViewById<BezelImageView>(root, id3) ?: root.missing(resourceId = id3)

        val id4 = R.id.avatar_container
        val avatarContainer: FrameLayout = ViewBindings.findChildViewById<FrameLayout>(root, id4) ?: root.missing(resourceId = id4)

        val id5 = R.id.btn_take_photo
        val btnTakePhoto: FloatingActionButton = ViewBindings.findChildViewById<FloatingActionButton>(root, id5) ?: root.missing(resourceId = id5)

        val id6 = R.id.delete_account_action_view
        ViewBindings.findChildViewById<SettingsActionView>(root, id6) ?: root.missing(resourceId = id6)

        val id7 = R.id.delete_account_block
        val deleteAccountBlock: SettingsBlockView = ViewBindings.findChildViewById<SettingsBlockView>(root, id7) ?: root.missing(resourceId = id7)

        val id8 = R.id.device_management_action_view
        val deviceManagementActionView: SettingsActionView = ViewBindings.findChildViewById<SettingsActionView>(root, id8) ?: root.missing(resourceId = id8)

        val id9 = R.id.device_management_block
        ViewBindings.findChildViewById<SettingsBlockView>(root, id9) ?: root.missing(resourceId = id9)

        val id10 = R.id.email_consent_block
        val emailConsentBlock: SettingsBlockView = ViewBindings.findChildViewById<SettingsBlockView>(root, id10) ?: root.missing(resourceId = id10)

        val id11 = R.id.email_consent_header
        val emailConsentHeader: TextView = ViewBindings.findChildViewById<TextView>(root, id11) ?: root.missing(resourceId = id11)

        val id12 = R.id.info_container
        // infoContainer is the view that addServiceProperty counts children on and appends rows
        // to.
        val infoContainer: SettingsBlockView = ViewBindings.findChildViewById<SettingsBlockView>(root, id12) ?: root.missing(resourceId = id12)

        // Optional view: absent in some layout variants
        val infoHeader: TextView? = ViewBindings.findChildViewById<TextView>(root, R.id.info_header)

        val id13 = R.id.news_digest_switch
        val newsDigestSwitch: SettingsCheckBoxView = ViewBindings.findChildViewById<SettingsCheckBoxView>(root, id13) ?: root.missing(resourceId = id13)

        val id14 = R.id.offers_and_promotions_switch
        val offersAndPromotionsSwitch: SettingsCheckBoxView = ViewBindings.findChildViewById<SettingsCheckBoxView>(root, id14) ?: root.missing(resourceId = id14)

        val id15 = R.id.offline_block
        val offlineBlock: SettingsBlockView = ViewBindings.findChildViewById<SettingsBlockView>(root, id15) ?: root.missing(resourceId = id15)

        val id16 = R.id.offline_row
        val offlineRow: SettingsCheckBoxView = ViewBindings.findChildViewById<SettingsCheckBoxView>(root, id16) ?: root.missing(resourceId = id16)

        val id17 = R.id.password_action_view
        val passwordActionView: SettingsActionView = ViewBindings.findChildViewById<SettingsActionView>(root, id17) ?: root.missing(resourceId = id17)

        val id18 = R.id.password_block
        val passwordBlock: SettingsBlockView = ViewBindings.findChildViewById<SettingsBlockView>(root, id18) ?: root.missing(resourceId = id18)

        val id19 = R.id.products_container
        val productsContainer: LinearLayout = ViewBindings.findChildViewById<LinearLayout>(root, id19) ?: root.missing(resourceId = id19)

        val id20 = R.id.products_container_holder
        val productsContainerHolder: LinearLayout = ViewBindings.findChildViewById<LinearLayout>(root, id20) ?: root.missing(resourceId = id20)

        val id21 = R.id.sign_out_action_view
        val signOutActionView: SettingsActionView = ViewBindings.findChildViewById<SettingsActionView>(root, id21) ?: root.missing(resourceId = id21)

        val id22 = R.id.sign_out_block
        val signOutBlock: SettingsBlockView = ViewBindings.findChildViewById<SettingsBlockView>(root, id22) ?: root.missing(resourceId = id22)

        val id23 = R.id.social_accounts_container
        val socialAccountsContainer: SettingsBlockView =
            ViewBindings.findChildViewById<SettingsBlockView>(root, id23) ?: root.missing(resourceId = id23)

        val id24 = R.id.social_accounts_header
        val socialAccountsHeader: TextView = ViewBindings.findChildViewById<TextView>(root, id24) ?: root.missing(resourceId = id24)

        val id25 = R.id.subcription_container
        val subscriptionContainer: LinearLayout = ViewBindings.findChildViewById<LinearLayout>(root, id25) ?: root.missing(resourceId = id25)

        val id26 = R.id.subcription_container_holder
        val subscriptionContainerHolder: View = ViewBindings.findChildViewById<View>(root, id26) ?: root.missing(resourceId = id26)

        val id27 = R.id.toolbar
        val toolbar: Toolbar = ViewBindings.findChildViewById<Toolbar>(root, id27) ?: root.missing(resourceId = id27)

        // The arguments must follow the constructor's parameter order; swapping two views of the
        // same type would still compile but bind the wrong views. The cast throws
        // ClassCastException if the layout root is not a CoordinatorLayout.
        val binding = AccountDetailsBinding(
            root as CoordinatorLayout,
            autodeliveryActionView,
            autodeliveryBlock,
            avatar,
            avatarContainer,
            btnTakePhoto,
            deleteAccountBlock,
            deviceManagementActionView,
            emailConsentBlock,
            emailConsentHeader,
            infoContainer,
            infoHeader,
            newsDigestSwitch,
            offersAndPromotionsSwitch,
            offlineBlock,
            offlineRow,
            passwordActionView,
            passwordBlock,
            productsContainer,
            productsContainerHolder,
            signOutActionView,
            signOutBlock,
            socialAccountsContainer,
            socialAccountsHeader,
            subscriptionContainer,
            subscriptionContainerHolder,
            toolbar
        )

        return binding
    }

    /**
     * Returns Nothing, so it can sit on the right of an elvis without widening the type. The
     * message uses the resource's full name rather than the bare integer id, so the failing view
     * can be identified.
     */
    private fun View.missing(resourceId: Int): Nothing =
        throw NullPointerException("Missing required view with ID: ${resources.getResourceName(resourceId)}")

    companion object {
        // The inflater keeps no state, so one instance can serve every inflation.
        val INSTANCE: (LayoutInflater, ViewGroup?, Boolean) -> AccountDetailsBinding = AccountDetailsInflater()
    }
}
