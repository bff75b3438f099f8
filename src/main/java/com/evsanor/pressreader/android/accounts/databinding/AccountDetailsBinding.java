package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evsanor.pressreader.android.accounts.payment.view.SettingsActionView;
import com.evsanor.pressreader.android.accounts.payment.view.SettingsBlockView;
import com.evsanor.pressreader.android.accounts.payment.view.SettingsCheckBoxView;
import com.evsanor.pressreader.android.view.BezelImageView;

import app.account3.AccountDetailsInflater;

/**
 * View binding for account_details (AccountDetailsInflater finds its views); infoHeader is absent
 * from some layout variants.
 */
public final class AccountDetailsBinding implements ViewBinding {

    private final CoordinatorLayout mRoot;

    public final SettingsActionView autodeliveryActionView;
    public final SettingsBlockView autodeliveryBlock;
    public final BezelImageView avatar;
    public final FrameLayout avatarContainer;
    public final FloatingActionButton btnTakePhoto;
    public final SettingsBlockView deleteAccountBlock;
    public final SettingsActionView deviceManagementActionView;
    public final SettingsBlockView emailConsentBlock;
    public final TextView emailConsentHeader;
    public final SettingsBlockView infoContainer;
    @Nullable
    public final TextView infoHeader;
    public final SettingsCheckBoxView newsDigestSwitch;
    public final SettingsCheckBoxView offersAndPromotionsSwitch;
    public final SettingsBlockView offlineBlock;
    public final SettingsCheckBoxView offlineRow;
    public final SettingsActionView passwordActionView;
    public final SettingsBlockView passwordBlock;
    public final LinearLayout productsContainer;
    public final LinearLayout productsContainerHolder;
    public final SettingsActionView signOutActionView;
    public final SettingsBlockView signOutBlock;
    public final SettingsBlockView socialAccountsContainer;
    public final TextView socialAccountsHeader;
    public final LinearLayout subscriptionContainer;
    public final View subscriptionContainerHolder;
    public final Toolbar toolbar;
    // The same views under the names AccountDetailsCollector reads.
    public final SettingsBlockView userInfoContainer;
    public final SettingsBlockView socialSignInBlock;
    public final TextView socialSignInTitle;
    public final SettingsCheckBoxView newsDigestView;
    public final SettingsCheckBoxView offersView;
    public final LinearLayout purchasedProductsContainer;
    public final LinearLayout subscriptionSection;
    /** The same rows under the names the account state collector binds them by. */
    public final BezelImageView avatarImage;
    public final SettingsBlockView deleteAccountButton;
    public final SettingsBlockView signOutButton;
    public final SettingsBlockView changePasswordRow;
    public final SettingsBlockView reachabilityView;
    public final SettingsCheckBoxView optOutCheckBox;
    public final SettingsBlockView emailBlock;
    public final TextView emailBlockTitle;
    /** The sign-out row (titled sign out or reset activation) under the name the state collector reads. */
    public final SettingsActionView actionRow;
    /** Shown and hidden with the subscription section. */
    public final View subscriptionDivider;
    /** The purchased products block (its header row and the product rows). */
    public final LinearLayout purchasedProductsTitle;
    /** The change-password action of the password block (the row the profile-action click opens). */
    public final SettingsActionView editProfileButton;
    /**
     * The auto-delivery block (other titles delivered with the account), which single-title builds
     * hide.
     */
    public final SettingsBlockView secondaryTitleRow;
    /** This layout has no divider under the avatar. */
    public final View avatarDivider = null;

    public AccountDetailsBinding(CoordinatorLayout root, SettingsActionView autodeliveryActionView, SettingsBlockView autodeliveryBlock, BezelImageView avatar, FrameLayout avatarContainer, FloatingActionButton btnTakePhoto, SettingsBlockView deleteAccountBlock, SettingsActionView deviceManagementActionView, SettingsBlockView emailConsentBlock, TextView emailConsentHeader, SettingsBlockView infoContainer, TextView infoHeader, SettingsCheckBoxView newsDigestSwitch, SettingsCheckBoxView offersAndPromotionsSwitch, SettingsBlockView offlineBlock, SettingsCheckBoxView offlineRow, SettingsActionView passwordActionView, SettingsBlockView passwordBlock, LinearLayout productsContainer, LinearLayout productsContainerHolder, SettingsActionView signOutActionView, SettingsBlockView signOutBlock, SettingsBlockView socialAccountsContainer, TextView socialAccountsHeader, LinearLayout subscriptionContainer, View subscriptionContainerHolder, Toolbar toolbar) {
        this.mRoot = root;
        this.autodeliveryActionView = autodeliveryActionView;
        this.autodeliveryBlock = autodeliveryBlock;
        this.avatar = avatar;
        this.avatarContainer = avatarContainer;
        this.btnTakePhoto = btnTakePhoto;
        this.deleteAccountBlock = deleteAccountBlock;
        this.deviceManagementActionView = deviceManagementActionView;
        this.emailConsentBlock = emailConsentBlock;
        this.emailConsentHeader = emailConsentHeader;
        this.infoContainer = infoContainer;
        this.infoHeader = infoHeader;
        this.newsDigestSwitch = newsDigestSwitch;
        this.offersAndPromotionsSwitch = offersAndPromotionsSwitch;
        this.offlineBlock = offlineBlock;
        this.offlineRow = offlineRow;
        this.passwordActionView = passwordActionView;
        this.passwordBlock = passwordBlock;
        this.productsContainer = productsContainer;
        this.productsContainerHolder = productsContainerHolder;
        this.signOutActionView = signOutActionView;
        this.signOutBlock = signOutBlock;
        this.socialAccountsContainer = socialAccountsContainer;
        this.socialAccountsHeader = socialAccountsHeader;
        this.subscriptionContainer = subscriptionContainer;
        this.subscriptionContainerHolder = subscriptionContainerHolder;
        this.toolbar = toolbar;
        this.userInfoContainer = infoContainer;
        this.socialSignInBlock = socialAccountsContainer;
        this.socialSignInTitle = socialAccountsHeader;
        this.newsDigestView = newsDigestSwitch;
        this.offersView = offersAndPromotionsSwitch;
        this.purchasedProductsContainer = productsContainer;
        this.subscriptionSection = subscriptionContainer;
        this.avatarImage = avatar;
        this.deleteAccountButton = deleteAccountBlock;
        this.signOutButton = signOutBlock;
        this.changePasswordRow = passwordBlock;
        this.reachabilityView = offlineBlock;
        this.optOutCheckBox = offlineRow;
        this.emailBlock = emailConsentBlock;
        this.emailBlockTitle = emailConsentHeader;
        this.actionRow = signOutActionView;
        this.subscriptionDivider = subscriptionContainerHolder;
        this.purchasedProductsTitle = productsContainerHolder;
        this.editProfileButton = passwordActionView;
        this.secondaryTitleRow = autodeliveryBlock;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return mRoot;
    }

    public static AccountDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return AccountDetailsInflater.Companion.getINSTANCE().invoke(inflater, parent, attachToParent);
    }
}
