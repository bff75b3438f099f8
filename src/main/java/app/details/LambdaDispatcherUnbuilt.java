// Branches of LambdaDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 4, 5, 8, 9, 11, default
import android.os.Bundle;
import android.os.Parcelable;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import account.settings.ChangePasswordFragment;
import app.ui.callbacks.ArticleImageGalleryFragment;
import app.paymentflow.ui.PremiumLandingViewModel;
import publications.ui.PublicationsListFragment;

final class LambdaDispatcherUnbuilt {
    static Object invoke(int kind, Object obj2) {
        Object obj = obj2;
        switch (kind) {
            case 0:
                ((PublicationDetailsFragment) obj).getViewModel().handleAction(Event.ManageSubscriptionRequested.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                ((Function0) obj).invoke();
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
            case 11:
                Bundle arguments2 = ((ChangePasswordFragment) obj).getArguments();
                // Returns null both when the fragment has no arguments and when the key is absent.
                if (arguments2 != null) {
                    return (Service) arguments2.getParcelable("preferred_service");
                }
                return null;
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
