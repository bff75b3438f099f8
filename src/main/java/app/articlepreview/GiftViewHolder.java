/*
 * Binds one gift campaign to a feed card: it picks the default or custom layout, applies colours
 * and texts, shows or hides share and open buttons, and loads the issue thumbnail. Background
 * cover loading and the direct-link request run as Rx observers kept in subscriptions, which
 * bindArticle and unbind clear so results for an old item never reach a recycled card.
 * showProgress and dismissProgress manage a single progress dialog, and CancelListener type 0
 * nulls it when the user cancels.
 */
package app.articlepreview;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.thumbnail.NewspaperThumbnailView;
import com.evsanor.pressreader.android.view.AvatarView;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.article3.ActionHandler;
import app.articles.AppConfig;
import app.articles.Campaign;
import app.async.TypedCallback;
import app.callbacks4.ConsumerDispatcher2;
import app.callbacks4.SwitchCallback;
import app.callbacks4.ViewClickListener;
import app.callbacks4.ClickDispatcher;
import app.di5.AppContainer;
import app.feed.item.DisplayItem;
import app.feed.item.TokenItem;
import app.search2.FeedSource;
import app.thumbnail.GlideAppModule;

import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import helpers.ErrorHandler;
import app.theme.ArticleTheme;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleMap;

public final class GiftViewHolder extends ParallaxViewHolder {

    public static final int VIEW_TYPE_GIFT = 0;

    /**
     * Holds the cover file id last requested; bindArticle compares it with the current coverFileId
     * so an unchanged cover is not requested again.
     */
    public String imageUrl;
    public final ImageView backgroundImage;

    public Service service;
    public final TextView titleText;
    public final TextView userName;
    public final TextView userDescription;
    public final TextView userNameCustom;
    public final TextView userDescriptionCustom;
    public final View customShadow;
    /**
     * Owns every in-flight request started for the current gift; clearing it disposes them.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public Campaign gift;
    public final Button openButton;
    public final Button shareButton;
    public final Button shareButtonNotClaimed;
    public final TextView shareDescription;
    public final NewspaperThumbnailView thumbnail;
    public final TextView thumbnailTitle;
    public final AvatarView avatarDefault;
    public final AvatarView avatarCustom;
    public final View giftContainer;
    public final View defaultLayout;
    public final View customLayout;
    public final View shareParent;
    public ArticleActionListener itemListener;
    /**
     * Null whenever no dialog is tracked; dismissProgress and the cancel listener reset it.
     */
    public volatile ProgressDialog progressDialog;

    public GiftViewHolder(View root) {
        super(root);
        giftContainer = root.findViewById(R.id.gift_container);
        defaultLayout = root.findViewById(R.id.defaultLayout);
        customLayout = root.findViewById(R.id.customLayout);
        backgroundImage = (ImageView) root.findViewById(R.id.imageBackground);
        openButton = (Button) root.findViewById(R.id.open_button);
        thumbnail = (NewspaperThumbnailView) root.findViewById(R.id.thumbnail);
        thumbnailTitle = root.findViewById(R.id.thumbnailTitle);
        avatarDefault = (AvatarView) root.findViewById(R.id.avatarDefault);
        avatarCustom = (AvatarView) root.findViewById(R.id.avatarCustom);
        userName = (TextView) root.findViewById(R.id.user);
        userDescription = (TextView) root.findViewById(R.id.userDescription);

        userNameCustom = (TextView) root.findViewById(R.id.userCustom);
        userDescriptionCustom = (TextView) root.findViewById(R.id.userDescriptionCustom);

        customShadow = root.findViewById(R.id.customShadow);
        shareParent = root.findViewById(R.id.share_parent);
        shareButton = (Button) root.findViewById(R.id.share_button);
        shareDescription = (TextView) root.findViewById(R.id.share_description);
        shareButtonNotClaimed = (Button) root.findViewById(R.id.share_button_not_claimed);
        titleText = (TextView) root.findViewById(com.facebook.R.id.text);

        // One dispatcher is shared so that tapping the thumbnail and tapping the open button
        // trigger the same action.
        app.puzzles.ClickDispatcher clickListener = new app.puzzles.ClickDispatcher(6, this);
        thumbnail.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(new ViewClickListener(6, this));

        shareButtonNotClaimed.setOnClickListener(new ClickDispatcher(7, this));
    }

    @Override
    public final void unbind() {
        // Clearing the listener first keeps late callbacks from reporting to a screen that no
        // longer shows this card.
        this.itemListener = null;
        this.avatarDefault.clear();
        this.avatarCustom.clear();
        this.dismissProgress();
        this.subscriptions.clear();
        GlideAppModule.clearGlideOnView(this.itemView.getContext(), this.backgroundImage);
        this.thumbnail.clear();
    }

    @Override
    public final void bindArticle(Service service, DisplayItem item, final ArticleActionListener articleActionListener, ArticleTheme articleTheme,
                               final PickerSizing viewSettings, FeedSource feedSource) {
        // The item must be a TokenItem; any other DisplayItem throws ClassCastException here.
        TokenItem it = (TokenItem) item;

        this.service = service;
        this.gift = it.source;

        // Disposing the previous gift's requests and closing its dialog before binding prevents
        // stale results from overwriting the new gift.
        this.subscriptions.clear();
        this.dismissProgress();

        this.itemListener = articleActionListener;

        // An empty coverFileId shows the default layout (0, visible) and hides the custom one (8,
        // gone); the two are always set to opposite states.
        int visibility = (TextUtils.isEmpty(this.gift.coverFileId) ? 0 : 8);
        defaultLayout.setVisibility(visibility);
        this.customLayout.setVisibility(TextUtils.isEmpty(this.gift.coverFileId) ? 8 : 0);
        // Only the avatar in the visible layout is bound later; the other one is cleared so it
        // holds no old image.
        AvatarView avatar = TextUtils.isEmpty(this.gift.coverFileId) ? this.avatarDefault : this.avatarCustom;
        if (TextUtils.isEmpty(this.gift.coverFileId)) {
            this.avatarCustom.clear();
        } else {
            this.avatarDefault.clear();
        }
        // OR with 0xFF000000 forces full alpha, so a parsed "#80336699" becomes opaque 0xFF336699;
        // an empty background gives -1, opaque white.
        int backg = TextUtils.isEmpty(this.gift.background) ? -1 : (Color.parseColor(this.gift.background) | -16777216);
        this.giftContainer.setBackgroundColor(backg);

        // Shadow fades from the transparent background colour to the opaque one
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-16777216 ^ backg, backg});
        // Since backg is always opaque, XOR with the alpha mask clears only the alpha, e.g. -1
        // yields 0x00FFFFFF for the gradient's top colour.
        this.customShadow.setBackground(gradient);
        // Without a cover, the pending image load is cancelled and imageUrl is reset, so a later
        // gift with a cover is always fetched.
        if (TextUtils.isEmpty(this.gift.coverFileId)) {
            GlideAppModule.clearGlideOnView(this.itemView.getContext(), this.backgroundImage);
            this.backgroundImage.setVisibility(8);
            this.imageUrl = null;
        } else {
            this.backgroundImage.setVisibility(0);
            if (!this.gift.coverFileId.equals(this.imageUrl)) {
                // Results are delivered on the main thread because the consumer touches views, and
                // the observer joins subscriptions so a rebind disposes it.
                Observable instances = AppConfig.getInstances().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                io.reactivex.internal.observers.LambdaObserver observer = new io.reactivex.internal.observers.LambdaObserver<>(new androidx.fragment.app.ConsumerMapper(15, this),
                        ErrorHandler.ON_ERROR, ErrorHandler.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
                instances.subscribe(observer);
                this.subscriptions.add(observer);
            }
        }

        // All six text views, in both layouts, use the gift's text colour.
        TextView[] texts = new TextView[]{this.titleText, this.userName, this.userDescription, this.userNameCustom, this.userDescriptionCustom, this.shareDescription};
        for (TextView t : texts) {
            t.setTextColor(this.gift.textColor);
        }
        this.titleText.setText(this.gift.text);

        // Both layout variants receive the motto, and both hide it when it is empty.
        TextView[] descriptionViews = new TextView[]{this.userDescription, this.userDescriptionCustom};
        for (TextView descView : descriptionViews) {
            descView.setText(this.gift.motto);
            descView.setVisibility(TextUtils.isEmpty(this.gift.motto) ? 8 : 0);
        }
        // Sharing is allowed only when canShare is true; claimed gifts show the share panel and
        // unclaimed ones the separate button, so at most one of the two is visible.
        int shareVisibility = (this.gift.canShare && this.gift.claimed) ? 0 : 8;
        this.shareParent.setVisibility(shareVisibility);
        int notClaimedVisibility = (this.gift.canShare && !this.gift.claimed) ? 0 : 8;
        this.shareButtonNotClaimed.setVisibility(notClaimedVisibility);
        // The open button appears only when status is 40, the user cannot manage the gift and has
        // not yet claimed it.
        int openButtonVisibility = (this.gift.status != 40 || this.gift.canManage || this.gift.claimed) ? 8 : 0;
        this.openButton.setVisibility(openButtonVisibility);
        Button[] buttons = new Button[]{this.shareButton, this.openButton};
        for (Button b : buttons) {
            // An empty buttons colour falls back to the app's main green resource; otherwise the
            // string is parsed as is, keeping any alpha it carries.
            b.setBackgroundColor(TextUtils.isEmpty(this.gift.buttons) ? itemView.getContext().getResources().getColor(R.color.pressreader_main_green) :
                    Color.parseColor(this.gift.buttons));
        }
        // While copies remain on an open, unclaimed gift, the label shows the remaining count in
        // bold through the HTML-formatted string; otherwise it shows the plain open label.
        if (this.gift.claimsRemaining > 0 && this.gift.status == 40 && !this.gift.claimed) {
            thumbnailTitle.setText(Html.fromHtml(AppContainer.getInstance().appContext.getString(R.string.copies_left,
                    "<b>" + this.gift.claimsRemaining + "</b>")));
        } else {
            thumbnailTitle.setText(R.string.menu_issue_open);
        }
        this.userName.setText(this.gift.nickname);
        this.userNameCustom.setText(this.gift.nickname);
        avatar.bind(this.gift.nickname,
                this.gift.photoUrl);
        // Only gift type 1 with a newspaper gets an issue thumbnail; every other gift clears it.
        if (this.gift.giftType == 1 && this.gift.newspaper != null) {
            GiftThumbnailLoader loader = new GiftThumbnailLoader(this, this.gift.newspaper);

            loader.size = viewSettings.width;

            // The height starts at half the available height and is capped by the page aspect
            // ratio, e.g. width 300, height 600, page 400x800 gives min(300, 400*300/800 = 150) =
            // 150. Float arithmetic keeps the division from truncating early.
            int i = viewSettings.height / 2;
            if (this.gift.pageHeight > 0 && this.gift.pageWidth > 0) {
                i = Math.min(i, (int) ((1.0F * this.gift.pageHeight * viewSettings.width) / gift.pageWidth));
            }
            this.thumbnail.load(loader.size, i, loader);

            this.thumbnail.requestLayout();
        } else {
            this.thumbnail.clear();
        }
    }

    public final void showProgress() {
        // A dialog that is already showing is reused, so repeated calls do not stack dialogs.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = AppContainer.getInstance().getStorageManager()
                    .createProgressDialog(this.itemView.getContext(), AppContainer.getInstance().appContext.getResources().getString(R.string.dlg_processing), true, null);
            // Touching outside cancels the dialog, which triggers CancelListener type 0 and clears
            // the field.
            this.progressDialog.setCanceledOnTouchOutside(true);
            this.progressDialog.setOnCancelListener(new CancelListener(0, this));
        }
    }

    /**
     * Shows progress, then fetches the gift's direct link from a path built from campaignId, maps
     * the response and handles it on the main thread. The observer is added to subscriptions so
     * unbind or a rebind disposes it.
     */
    public final void requestDirectLink() {
        showProgress();
        Single single = new SingleMap<>(new RestRequest(androidx.car.app.model.AppHelpers.a(),
                TypedCallback.concatThree("v1/gifts/", this.gift.campaignId, "/directlink/")).get(),
                new ActionHandler(1))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new ConsumerDispatcher2(20, this),
                new SwitchCallback(13, this));
        single.subscribe(observer);
        this.subscriptions.add(observer);
    }

    public final void dismissProgress() {
        // Safe to call with no dialog; the field is always nulled so the next showProgress builds
        // a new one.
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
    }
}
