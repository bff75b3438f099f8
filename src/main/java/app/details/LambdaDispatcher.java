package app.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import account.settings.ChangePasswordFragment;
import app.article.Article;
import app.bookmarks.ArticleFlowFragment;
import app.bus.EventBus;
import app.events.ArticleEvent;
import app.ui.callbacks.ArticleImageGalleryFragment;
import app.paymentflow.ui.PremiumLandingViewModel;
import publications.ui.PublicationsListFragment;
import app.settings.viewmodel.SettingsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.Serializable;

/**
 * Runs one of several small actions chosen by caseIndex, each on a receiver of a different type.
 * The receiver is cast inside each case, so the index and receiver must be paired by the caller or
 * the cast throws ClassCastException.
 */
public final class LambdaDispatcher implements Function0 {
    public final int caseIndex;
    public final Object receiver;

    public LambdaDispatcher(int i, Object obj) {
        this.caseIndex = i;
        this.receiver = obj;
    }

    /**
     * Every index outside 0 to 12 falls to the default branch, which casts the receiver to
     * ArticleFlowFragment.
     */
    @Override
    public final Object invoke() {
        Object obj = this.receiver;
        switch (this.caseIndex) {
            case 0:
                ((PublicationDetailsFragment) obj).getViewModel().handleAction(Event.ManageSubscriptionRequested.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                ((Function0) obj).invoke();
                return Unit.INSTANCE;
            case 2:
                ((Function1) obj).invoke(Event.RefreshRequested.INSTANCE);
                return Unit.INSTANCE;
            case 4:
                Bundle arguments = ((ArticleImageGalleryFragment) obj).getArguments();
                // No arguments and a missing key both give an empty string rather than null.
                String string = arguments != null ? arguments.getString("NEWSPAPER_DATE") : null;
                return string != null ? string : "";
            case 5:
                MainActivity mainActivity = (MainActivity) obj;
                int defaultInstallTrigger = MainActivity.DEFAULT_MODE;
                mainActivity.handlePendingDeepLink();
                return Unit.INSTANCE;
            case 8:
                PublicationsListFragment publicationsListFragment = (PublicationsListFragment) obj;
                RouterFragment routerFragment = publicationsListFragment.getRouterFragment();
                // With no router attached, closing the list does nothing.
                if (routerFragment != null) {
                    routerFragment.popBackStack();
                }
                return Unit.INSTANCE;
            case 9:
                PremiumLandingViewModel premiumLandingViewModel = (PremiumLandingViewModel) obj;
                logging.Logger.Forest logger = logging.Logger.Forest.INSTANCE;
                Object[] objArr = new Object[1];
                // The order is log, then show the confirmation, then report the purchase to
                // analytics.
                objArr[0] = "item purchased-2: " + premiumLandingViewModel.getIssuesResponse().getProductId() + " " + premiumLandingViewModel.getIssuesResponse().getDescription();
                logger.d("Payment", objArr);
                premiumLandingViewModel.showConfirmation();
                premiumLandingViewModel.analyticsTracker.trackPurchase();
                return Unit.INSTANCE;
            case 10:
                EventBus.EventBus.post(new ArticleEvent((Article) obj));
                return Unit.INSTANCE;
            case 11:
                Bundle arguments2 = ((ChangePasswordFragment) obj).getArguments();
                // Returns null both when the fragment has no arguments and when the key is absent.
                if (arguments2 != null) {
                    return (Service) arguments2.getParcelable("preferred_service");
                }
                return null;
            case 12:
                SettingsFragment settingsFragment = (SettingsFragment) obj;
                Bundle arguments3 = settingsFragment.getArguments();
                Serializable serializable = SettingsFragment.SettingsSection.All;
                // Falls back to All when there are no arguments and also when the key is missing.
                if (arguments3 != null && (serializable = arguments3.getSerializable("settings_mode")) == null) {
                    serializable = SettingsFragment.SettingsSection.All;
                }
                return serializable;
            default:
                ArticleFlowFragment articleFlowFragment = (ArticleFlowFragment) obj;
                Parcelable parcelable = articleFlowFragment.requireArgs().getParcelable("arg_section");
                // A missing value or one of another type yields a new section named "default"
                // instead of null.
                HomeFeedSection homeFeedSection = parcelable instanceof HomeFeedSection ? (HomeFeedSection) parcelable : null;
                return homeFeedSection == null ? new HomeFeedSection("default") : homeFeedSection;
        }
    }
}
