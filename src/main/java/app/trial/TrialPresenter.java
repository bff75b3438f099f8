/*
 * Drives the trial-start flow for an activity. The constructor gathers repositories and the router
 * from the app containers and subscribes to manual sign-in and account-change events. load zips
 * the trial eligibility request with an EligibilityBundleFunction, shows progress while it runs,
 * and hands the result to TrialEligibilityConsumer or the error to ConsumerAdapter. Every
 * subscription goes into one CompositeDisposable, and dispose ends all of them.
 */
package app.trial;

import androidx.fragment.app.FragmentActivity;

import app.data.TrialEligibilityRequests;
import app.di5.AppComponent;
import app.di5.AppContainer;
import app.landalix.ProfileRepository;
import app.landalix.SubscriptionRepository;
import app.events.AccountChangedEvent;
import app.events.ManualSignInEvent;
import app.bus.EventBus;
import app.navigation2.Navigator2;
import app.paymentflow.ui.PaymentCancelTask;
import app.paymentflow.ui.ViewModelSyncTask;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import singles.SingleZip;
import app.dialog2.ProcessingTransformer;
import androidx.appcompat.view.ContextThemeWrapper;
import app.util.EligibilityBundle;
import app.async.ConsumerAdapter;
import app.callbacks.ViewCallbackRouter;
import app.dispatch.ActionRouter;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.Service;

public final class TrialPresenter {
    public final TrialEligibilityRequests repository;
    public final FragmentActivity fragmentManager;
    public final SubscriptionRepository userStore;
    public final ProfileRepository sessionStore;
    public final Navigator2 router;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public PaymentCancelTask onCancelAction;
    public ViewModelSyncTask onErrorAction;

    public TrialPresenter(FragmentActivity manager) {
        AppComponent appComponent = AppContainer.getInstance().getAppComponent();
        this.repository = appComponent.createDownloadHelper();
        this.userStore = (SubscriptionRepository) app.di.InstanceHolder.component.pageCacheRepositoryProvider.get();
        this.sessionStore = AppContainer.getInstance().profileRepository;
        this.fragmentManager = manager;
        this.router = AppContainer.getInstance().getNewsFeedService();
        EventBus eventBus = EventBus.EventBus;
        // Both event streams are observed on the io scheduler and kept in disposables, so they
        // stay live until dispose is called.
        this.disposables.add(eventBus.ofType(ManualSignInEvent.class)
                .observeOn(Schedulers.io())
                .subscribe(new ViewCallbackRouter(14, this)));
        this.disposables.add(eventBus.ofType(AccountChangedEvent.class)
                .observeOn(Schedulers.io())
                .subscribe(new ActionRouter(16, this)));
    }

    /**
     * silent is passed on to TrialEligibilityConsumer, which then returns without a dialog when an
     * eligible promo subscription is found.
     */
    public final void load(boolean silent) {
        Service service = androidx.car.app.model.AppHelpers.a();
        // The request targets the active service of the repository's service manager, while
        // EligibilityBundleFunction receives this presenter and the value returned by
        // AppHelpers.a().
        Single trialEligibilityRequest = TrialEligibilityRequests.checkTrialEligibility(this.repository.serviceManager.getActiveService());
        com.braze.ui.inappmessage.EligibilityBundleFunction eligibility = new com.braze.ui.inappmessage.EligibilityBundleFunction(2, this, service);
        Single<EligibilityBundle> single = new ProcessingTransformer<EligibilityBundle>(new ContextThemeWrapper(this.fragmentManager, R.style.Theme_Pressreader)).withProgress(new SingleZip(trialEligibilityRequest, eligibility)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io()));
        Consumer consumer = new TrialEligibilityConsumer(this, silent);
        Consumer errorConsumer = new ConsumerAdapter(10, this);
        ConsumerSingleObserver subscription = new ConsumerSingleObserver(consumer, errorConsumer);
        single.subscribe(subscription);
        // The observer is added only after subscribing. Once dispose has run, CompositeDisposable
        // disposes anything added to it at once, so a later load is cancelled immediately.
        this.disposables.add(subscription);
    }

    public final void dispose() {
        this.disposables.dispose();
    }

    /**
     * A non-null service that is not a device account triggers a silent load. A null service or a
     * device account instead opens registration with issues on the router found for the activity.
     */
    public final void navigateToTrial() {
        Service service = androidx.car.app.model.AppHelpers.a();
        if (service != null && !service.isDeviceAccount()) {
            this.load(true);
        } else {
            RouterFragment routerFragment = Navigator2.HostLookup.findRouter(this.fragmentManager);
            this.router.openRegistrationWithIssues(null, routerFragment, true);
        }
    }
}
