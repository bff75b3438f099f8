package com.evsanor.pressreader.android.paymentflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.R;

/**
 * View binding for fragment_premium_landing: the premium landing screen.
 */
public final class FragmentPremiumLandingBinding implements ViewBinding {

    private final LinearLayout mRoot;

    public final View bottomDivider;
    public final Button btnOrderBtnOk;
    public final View button;
    public final LinearLayout llGoPremiumContainer;
    public final FrameLayout mainRootView;
    public final TextView productDescription;
    public final TextView productDescription2;
    public final ImageView productLogo;
    public final TextView productPrice;
    public final TextView productTitle;
    public final Toolbar toolbar;
    public final TextView tvGoPremiumAd2;
    public final TextView tvGoPremiumAd2Line2;
    public final TextView tvProductFooter;
    public final TextView tvRecoverPurchases;
    public final ProgressBar progress;
    public final FrameLayout content;
    /** The single-issue purchase screen and the premium header views. */
    public ImageView headerImage;
    public TextView descriptionText;
    public TextView termsText;
    public TextView infoText;
    public TextView noticeText;
    public TextView buyLabel;
    public FrameLayout singleIssueContainer;
    public Button priceButton;
    public LinearLayout productsContainer;
    public TextView tvGoPremium;
    public TextView tvProductTitle;
    public TextView tvGoPremiumAd1;

    private FragmentPremiumLandingBinding(LinearLayout root, View bottomDivider, Button btnOrderBtnOk, View button, LinearLayout llGoPremiumContainer, FrameLayout mainRootView, TextView productDescription, TextView productDescription2, ImageView productLogo, TextView productPrice, TextView productTitle, Toolbar toolbar, TextView tvGoPremiumAd2, TextView tvGoPremiumAd2Line2, TextView tvProductFooter, TextView tvRecoverPurchases, ProgressBar progress, FrameLayout content) {
        this.mRoot = root;
        this.bottomDivider = bottomDivider;
        this.btnOrderBtnOk = btnOrderBtnOk;
        this.button = button;
        this.llGoPremiumContainer = llGoPremiumContainer;
        this.mainRootView = mainRootView;
        this.productDescription = productDescription;
        this.productDescription2 = productDescription2;
        this.productLogo = productLogo;
        this.productPrice = productPrice;
        this.productTitle = productTitle;
        this.toolbar = toolbar;
        this.tvGoPremiumAd2 = tvGoPremiumAd2;
        this.tvGoPremiumAd2Line2 = tvGoPremiumAd2Line2;
        this.tvProductFooter = tvProductFooter;
        this.tvRecoverPurchases = tvRecoverPurchases;
        this.progress = progress;
        this.content = content;
    }

    @Override
    public LinearLayout getRoot() {
        return mRoot;
    }

    public static FragmentPremiumLandingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentPremiumLandingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_premium_landing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required: a missing one throws, naming its id. */
    public static FragmentPremiumLandingBinding bind(View root) {
        View bottomDivider = ViewBindings.findChildViewById(root, R.id.bottom_divider);
        if (bottomDivider == null) {
            throw missing(root, R.id.bottom_divider);
        }
        Button btnOrderBtnOk = ViewBindings.findChildViewById(root, R.id.btn_order_btn_ok);
        if (btnOrderBtnOk == null) {
            throw missing(root, R.id.btn_order_btn_ok);
        }
        View button = ViewBindings.findChildViewById(root, R.id.button);
        if (button == null) {
            throw missing(root, R.id.button);
        }
        LinearLayout llGoPremiumContainer = ViewBindings.findChildViewById(root, R.id.ll_go_premium_container);
        if (llGoPremiumContainer == null) {
            throw missing(root, R.id.ll_go_premium_container);
        }
        FrameLayout mainRootView = ViewBindings.findChildViewById(root, R.id.main_root_view);
        if (mainRootView == null) {
            throw missing(root, R.id.main_root_view);
        }
        TextView productDescription = ViewBindings.findChildViewById(root, R.id.product_description);
        if (productDescription == null) {
            throw missing(root, R.id.product_description);
        }
        TextView productDescription2 = ViewBindings.findChildViewById(root, R.id.product_description2);
        if (productDescription2 == null) {
            throw missing(root, R.id.product_description2);
        }
        ImageView productLogo = ViewBindings.findChildViewById(root, R.id.product_logo);
        if (productLogo == null) {
            throw missing(root, R.id.product_logo);
        }
        TextView productPrice = ViewBindings.findChildViewById(root, R.id.product_price);
        if (productPrice == null) {
            throw missing(root, R.id.product_price);
        }
        TextView productTitle = ViewBindings.findChildViewById(root, R.id.product_title);
        if (productTitle == null) {
            throw missing(root, R.id.product_title);
        }
        Toolbar toolbar = ViewBindings.findChildViewById(root, R.id.toolbar);
        if (toolbar == null) {
            throw missing(root, R.id.toolbar);
        }
        TextView tvGoPremiumAd2 = ViewBindings.findChildViewById(root, R.id.tv_go_premium_ad2);
        if (tvGoPremiumAd2 == null) {
            throw missing(root, R.id.tv_go_premium_ad2);
        }
        TextView tvGoPremiumAd2Line2 = ViewBindings.findChildViewById(root, R.id.tv_go_premium_ad2_line2);
        if (tvGoPremiumAd2Line2 == null) {
            throw missing(root, R.id.tv_go_premium_ad2_line2);
        }
        TextView tvProductFooter = ViewBindings.findChildViewById(root, R.id.tv_product_footer);
        if (tvProductFooter == null) {
            throw missing(root, R.id.tv_product_footer);
        }
        TextView tvRecoverPurchases = ViewBindings.findChildViewById(root, R.id.tv_recover_purchases);
        if (tvRecoverPurchases == null) {
            throw missing(root, R.id.tv_recover_purchases);
        }
        ProgressBar progress = ViewBindings.findChildViewById(root, R.id.progress);
        if (progress == null) {
            throw missing(root, R.id.progress);
        }
        FrameLayout content = ViewBindings.findChildViewById(root, R.id.content);
        if (content == null) {
            throw missing(root, R.id.content);
        }
        FragmentPremiumLandingBinding binding = new FragmentPremiumLandingBinding((LinearLayout) root, bottomDivider, btnOrderBtnOk, button, llGoPremiumContainer, mainRootView, productDescription, productDescription2, productLogo, productPrice, productTitle, toolbar, tvGoPremiumAd2, tvGoPremiumAd2Line2, tvProductFooter, tvRecoverPurchases, progress, content);
        binding.headerImage = root.findViewById(R.id.header_image);
        binding.descriptionText = root.findViewById(R.id.description_text);
        binding.termsText = root.findViewById(R.id.terms_text);
        binding.infoText = root.findViewById(R.id.info_text);
        binding.noticeText = root.findViewById(R.id.notice_text);
        binding.buyLabel = root.findViewById(R.id.buy_label);
        binding.singleIssueContainer = root.findViewById(R.id.single_issue_container);
        binding.priceButton = root.findViewById(R.id.price_button);
        binding.productsContainer = root.findViewById(R.id.products_container);
        binding.tvGoPremium = root.findViewById(R.id.tv_go_premium);
        binding.tvProductTitle = root.findViewById(R.id.tv_product_title);
        binding.tvGoPremiumAd1 = root.findViewById(R.id.tv_go_premium_ad1);
        return binding;
    }

    private static NullPointerException missing(View root, int id) {
        return new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
