/*
 * Gift campaign screen: onCreateView binds the views and loads the campaign named by the "id"
 * argument, a local sample for "-1" or a REST promo block otherwise. showCampaign stores the
 * campaign that updateCountdown, claimGift and reloadAd then read. While the ad plays,
 * updateCountdown shows the seconds left on the disabled button; a click or a connection error
 * calls claimGift, which the started flag lets allocate once. loadSubscription holds the latest
 * load or claim observer so onDestroyView can dispose it.
 */
package app.gift;

import io.reactivex.schedulers.Schedulers;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import app.articles.Campaign;
import app.async.TypedCallback;
import app.callbacks3.UiRunnable;
import app.callbacks6.ActionClickListener;
import app.collection.CallbackDispatcher;
import app.data.GiftAllocation;
import app.data.SampleCampaignCallable;
import app.di5.AppContainer;
import app.fragments.ControllerFragment;
import app.lifecycle.ActivityScope;
import app.reader2.NewspaperOpener;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import app.service.CallbackAdapter;
import app.ui2.NetworkUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.newspaperview.MoreClickListener2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import spotx.AdPresenter;

public class GiftCampaignFragment extends ControllerFragment implements AdPresenter.PresenterListener, players.PlayerController {

    /**
     * Threshold for updateCountdown: once the seconds left fall to this or below, the countdown
     * label gives way to the same task that show(), hide() and showCampaign() post.
     */
    public static final int MIN_SECONDS = 0;
    public View progressView;
    public View rootView;
    public ImageView customLogo;

    public Button openButton;
    public View customShadow;
    public ImageView backgroundImage;
    public TextView customText1;
    public TextView customText2;
    public TextView disclaimerText;
    public Campaign campaign;

    /**
     * Raw AtomicReference because both RxJava observers stored here extend it; claimGift
     * overwrites the load observer, so only the latest one is disposed in onDestroyView.
     */
    public AtomicReference loadSubscription;
    public AdPresenter giftManager;
    /**
     * Set before the allocation is requested, so further clicks or connection errors skip
     * claimGift once a claim has started; volatile so a write on one thread is seen by others.
     */
    public volatile boolean started = false;
    public io.reactivex.internal.observers.LambdaObserver stateSubscription;
    public final CompositeDisposable disposables8 = new CompositeDisposable();

    public final void loadCampaign() {
        progressView.setVisibility(View.VISIBLE);
        Bundle bundle = getArgsBundle();
        // The arguments must contain "id": getString yields null otherwise and the equals call
        // below throws NullPointerException.
        String id = bundle.getString("id");
        Single campaignSubscription;
        // An id of "-1" is served locally instead of from the promo block endpoint
        if (id.equals("-1")) {
            SampleCampaignCallable sample = new SampleCampaignCallable();
            SingleFromCallable observableSource = new SingleFromCallable(sample);
            TimeUnit timeUnit = TimeUnit.SECONDS;
            Scheduler computation = Schedulers.computation();
            ObjectHelper.requireNonNull(timeUnit, "unit is null");
            ObjectHelper.requireNonNull(computation, "scheduler is null");
            campaignSubscription = new SingleSubscribeOn(observableSource, computation).subscribeOn(computation);
        } else {
            String input = TypedCallback.concatThree("v1/gifts/campaigns/", id, "/promoblock");
            io.reactivex.Single getCampaignSource = new RestRequest(androidx.car.app.model.AppHelpers.a(), input).get();
            // The response must be a JSON object; getAsJsonObject throws otherwise, and SingleMap
            // turns that into an error for the error consumer.
            io.reactivex.functions.Function<Object, Campaign> converter = json -> new Campaign(((com.google.gson.JsonElement) json).getAsJsonObject());
            campaignSubscription = new SingleMap(getCampaignSource, converter);
        }
        // Results arrive on the main thread because showCampaign writes to views.
        Single observeOn = campaignSubscription.observeOn(AndroidSchedulers.mainThread());
        io.reactivex.functions.Consumer<Object> onSuccess = loaded -> showCampaign((Campaign) loaded);
        com.facebook.internal.RxFunctionAdapter onError = new com.facebook.internal.RxFunctionAdapter(24, this);
        ConsumerSingleObserver consumerObserver = new ConsumerSingleObserver(onSuccess, onError);
        observeOn.subscribe(consumerObserver);
        // Kept so onDestroyView can dispose a pending load, keeping showCampaign from running on
        // destroyed views.
        this.loadSubscription = consumerObserver;
    }

    public final void updateCountdown(int progress) {
        // Example: minWatchingTime 15 and progress 12 leave 3, so the label shows 3; progress 15
        // or more leaves 0 or less and posts the UiRunnable task instead. Needs a loaded campaign
        // with a video ad.
        int secondsLeft = campaign.videoAd.minWatchingTime - progress;
        // Updates stop once the button is enabled; both branches post so the text changes on the
        // UI thread whichever thread calls this.
        if (!openButton.isEnabled()) {
            if (secondsLeft <= MIN_SECONDS) {
                openButton.post(new UiRunnable(5, this));
            } else {
                openButton.post(new CountdownRunnable(this, secondsLeft));
            }
        }
    }

    public final void showConnectionError() {
        // Hiding is posted to the view while the toast shows at once; the claim still goes ahead,
        // which needs campaign to be loaded already.
        progressView.post(() -> progressView.setVisibility(View.GONE));
        Toast.makeText(getActivity(), R.string.error_connection, Toast.LENGTH_SHORT).show();
        claimGift();
    }

    /** The open button (enabled once the ad has been watched) claims the gifted issue. */
    public final void handleClick() {
        claimGift();
    }

    public final void claimGift() {
        if (started) return;
        if (campaign.videoAd != null) {
            // The analytics event is sent only for campaigns with a video ad, with its minimum
            // watching time and the campaign id.
            AppContainer.getInstance().analyticsTracker.onAdgetEvent(campaign.videoAd.minWatchingTime, campaign.campaignId);
        }
        started = true;
        Completable source = GiftAllocation.allocateGift(campaign.campaignId, campaign.newspaper.title);
        ActivityScope scope = new ActivityScope(getActivity());
        Completable giftAvailableSingle = scope.toSingle(source);
        CallbackAdapter onSuccess = new CallbackAdapter(20, this);
        DeferredTask onError = new DeferredTask(0, this);
        CallbackCompletableObserver observer = new CallbackCompletableObserver(onSuccess, onError);
        giftAvailableSingle.subscribe(observer);
        // Replaces the load observer, so onDestroyView disposes the claim instead.
        loadSubscription = observer;
    }

    /**
     * Shows a loaded campaign: its texts, its cover (named through the app configuration) and its
     * video ad, bound by the presenter registered for the ad's provider. Without such a presenter
     * there is nothing to watch, and the open button is enabled at once.
     */
    public final void showCampaign(Campaign loaded) {
        campaign = loaded;
        progressView.setVisibility(View.GONE);
        customText1.setText(loaded.text);
        customText2.setText(loaded.motto);
        // Cover failures, such as a null coverFileId or a failing configuration call, are only
        // logged so the ad still gets set up.
        try {
            new ImpressionFilter(this, loaded).accept(AppContainer.getInstance().getAppConfiguration());
        } catch (Exception e) {
            logging.Logger.error(e);
        }
        // No video ad, or a provider with no registered factory, both give null and take the path
        // below.
        AdPresenter.PresenterFactory factory = loaded.videoAd == null ? null : spotx.PresenterRegistry.factories.get(loaded.videoAd.provider);
        if (factory == null) {
            openButton.post(new UiRunnable(5, this));
            return;
        }
        giftManager = factory.create();
        rootView.post(new app.callbacks3.RunnableTask(5, this));
    }

    /**
     * The ad player's controls (the SpotX presenter posts them): shown when the ad group came back
     * empty, so there is nothing to watch and the open button is enabled at once (as without a
     * presenter); hidden when the ad has finished, which also enables it.
     */
    @Override
    public final void show() {
        openButton.post(new UiRunnable(5, this));
    }

    @Override
    public final void hide() {
        openButton.post(new UiRunnable(5, this));
    }

    /**
     * Binds the campaign's ad again into the ad container; the bound one is released first.
     */
    public final void reloadAd() {
        // Does nothing until showCampaign has created a presenter; the campaign is passed again
        // with this fragment as listener.
        if (giftManager != null) {
            giftManager.release();
            giftManager.attach((ViewGroup) rootView.findViewById(R.id.adContainer), campaign, this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_gifted_issue_campaign, container, false);
        rootView.setOnClickListener(new MoreClickListener2());

        progressView = rootView.findViewById(R.id.progress);
        customLogo = rootView.findViewById(R.id.customLogo);
        openButton = rootView.findViewById(R.id.open_button);
        openButton.setOnClickListener(new ActionClickListener(4, this));
        // The button starts disabled and half transparent, and updateCountdown only writes its
        // label while it stays disabled.
        openButton.setEnabled(false);
        openButton.setAlpha(0.5f);
        customShadow = rootView.findViewById(R.id.customShadow);
        backgroundImage = rootView.findViewById(R.id.imageBackground);
        customText1 = rootView.findViewById(R.id.userCustom1);
        customText2 = rootView.findViewById(R.id.userCustom2);
        disclaimerText = rootView.findViewById(R.id.disclaimer);

        stateSubscription = NetworkUtils.subscribeToNetwork((io.reactivex.functions.Consumer) new CallbackDispatcher(27, this));

        // Loading starts only after every view field is assigned, since showCampaign and
        // showConnectionError use them.
        loadCampaign();
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        NewspaperOpener.disposeAll();
        
        // Disposing the pending load or claim keeps its callbacks from running against destroyed
        // views.
        if (loadSubscription != null) {
            ((Disposable) loadSubscription).dispose();
        }
        if (stateSubscription != null) {
            DisposableHelper.dispose(stateSubscription);
        }
        if(giftManager!=null)
            giftManager.release();
        super.onDestroyView();
    }
}
