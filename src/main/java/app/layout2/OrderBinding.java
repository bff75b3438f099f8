package app.layout2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView;
import config.DalraVanConfiguration;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;
import com.evsanor.pressreader.android.view.OrderHotZoneLogo;
import com.evsanor.pressreader.android.view.OrderImageView;

/**
 * Groups the views of the order screen that the order fragment and its collectors use. Fields
 * for views only some layouts have (listen button, app bar, large-landscape scroll view, logo
 * loader, preview) are null when absent.
 */
public final class OrderBinding implements ViewBinding {

    public final View root;
    public final View orderLayout;
    public final Toolbar toolbar;
    public final View toolbarListen;
    public final View orderscreenFollowButton;
    public final OrderImageView orderThumbnail;
    public final OrderImageView thumbnail;
    public final View thumbnailContainer;
    public final LogoLoaderLayout logoLoader;
    public final View orderRootScrollViewLargeLand;
    public final View tvBalance;
    public final View previewView;
    public final AppBarLayout appBarLayout;
    public final AppBarLayout orderAppbar;
    public final HotZoneLogo hotZoneLogo;
    public final OrderImageView orderImage;
    public final View gestureOverlay;
    public final ImageView masthead;
    public final app.publications.ui.MastheadLoader mastheadLoader;
    public final TextView detailsText;
    public final View sectionsDivider;
    public final ViewGroup sectionsContainer;
    public final TextView remainingIssuesTitle;
    public final IssuesRemaining issuesRemaining;
    public final TextView followButton;
    public final MaterialButton actionButton;
    public final DalraVanBanner dalraVanBanner;
    public final ViewGroup headerContainer;
    public final View contentView;
    public final View issueToolbar;
    public final TextView toolbarTitle;

    private OrderBinding(View root) {
        this.root = root;
        this.orderLayout = required(root, R.id.order_layout);
        this.toolbar = (Toolbar) required(root, R.id.toolbar);
        this.toolbarListen = root.findViewById(R.id.toolbar_listen);
        this.orderscreenFollowButton = required(root, R.id.orderscreen_follow_button);
        this.orderThumbnail = (OrderImageView) required(root, R.id.order_thumbnail);
        this.thumbnail = (OrderImageView) required(root, R.id.thumbnail);
        this.thumbnailContainer = required(root, R.id.thumbnail_container);
        this.logoLoader = (LogoLoaderLayout) root.findViewById(R.id.logo_loader);
        this.orderRootScrollViewLargeLand = root.findViewById(R.id.scrollViewLargeLand);
        this.tvBalance = required(root, R.id.tv_balance);
        this.previewView = root.findViewById(R.id.preview_view);
        View appBar = root.findViewById(R.id.app_bar_layout);
        this.appBarLayout = appBar instanceof AppBarLayout ? (AppBarLayout) appBar : null;
        this.orderAppbar = this.appBarLayout;
        this.hotZoneLogo = new HotZoneLogo((OrderHotZoneLogo) required(root, R.id.orderHotZoneLogo));
        this.orderImage = this.orderThumbnail;
        this.gestureOverlay = root.findViewById(R.id.orderGestureOverlayView);
        this.masthead = (ImageView) required(root, R.id.order_masthead);
        this.mastheadLoader = new app.publications.ui.MastheadLoader(this.masthead);
        this.detailsText = (TextView) required(root, R.id.order_details_text);
        this.sectionsDivider = root.findViewById(R.id.supplement_divider);
        this.sectionsContainer = (ViewGroup) required(root, R.id.order_sections_container);
        this.remainingIssuesTitle = (TextView) required(root, R.id.order_remaining_issues_title);
        this.issuesRemaining = new IssuesRemaining((com.evsanor.pressreader.android.view.IssuesRemaining) required(root, R.id.issuesRemaining));
        this.followButton = (TextView) this.orderscreenFollowButton;
        this.actionButton = (MaterialButton) root.findViewById(R.id.order_btn_ok);
        this.dalraVanBanner = new DalraVanBanner((DalraVanBannerView) required(root, R.id.order_dalravan_banner));
        this.headerContainer = (ViewGroup) root.findViewById(R.id.app_bar_layout);
        this.contentView = required(root, R.id.scrollView);
        this.issueToolbar = required(root, R.id.issue_toolbar);
        this.toolbarTitle = (TextView) required(root, R.id.toolbar_title);
    }

    private static View required(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Inflates the order layout and binds its views; the root is attached only when asked.
     */
    public static OrderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.order, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new OrderBinding(root);
    }

    /** The hotzone block: its view, and its two lines (the "brought to you by" title, the sponsor). */
    public static final class HotZoneLogo {
        public final OrderHotZoneLogo root;
        public final Texts viewBinding;

        HotZoneLogo(OrderHotZoneLogo root) {
            this.root = root;
            this.viewBinding = new Texts(root.broughtToYouBy, root.sponsorName);
        }

        public int getVisibility() {
            return root.getVisibility();
        }

        public void setVisibility(int visibility) {
            root.setVisibility(visibility);
        }

        public static final class Texts {
            public final TextView title;
            public final TextView subtitle;

            Texts(TextView title, TextView subtitle) {
                this.title = title;
                this.subtitle = subtitle;
            }
        }
    }

    /** The remaining-issues block: its count text and the colour indicator behind it. */
    public static final class IssuesRemaining {
        public final com.evsanor.pressreader.android.view.IssuesRemaining root;
        public final TextView countText;
        public final View indicator;

        IssuesRemaining(com.evsanor.pressreader.android.view.IssuesRemaining root) {
            this.root = root;
            this.countText = root.remainingText;
            this.indicator = root.root;
        }

        public int getVisibility() {
            return root.getVisibility();
        }

        public void setVisibility(int visibility) {
            root.setVisibility(visibility);
        }
    }

    /** The partner banner of the order screen, hidden until a configuration is bound. */
    public static final class DalraVanBanner {
        public final DalraVanBannerView root;

        DalraVanBanner(DalraVanBannerView root) {
            this.root = root;
        }

        public void bind(DalraVanConfiguration configuration) {
            root.applyConfiguration(configuration, DalraVanBannerView.Style.DEFAULT);
        }

        public void show() {
            root.setVisibility(View.VISIBLE);
        }
    }
}
