package app.data;

import android.util.Log;

import app.account3.AccountEffect;
import app.account3.AccountViewModel;
import app.async.TypedCallback;
import modules.DownloaderModule;

import logging.Logger;

import io.reactivex.functions.Action;

import tasks.IdTask;

import messages.BannerMessage;
import messages.CardMessage;
import messages.ImageOnlyMessage;
import messages.InAppMessage;
import messages.ModalMessage;

import messaging.ImpressionEvent;
import messaging.ImpressionListener;
import messaging.ImpressionTracker;
import messaging.Messaging;

import java.util.Collection;

public final class TaskRunnable implements Action {
    public final int action;
    public final Object target;

    public TaskRunnable(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.action;
        Object obj = this.target;
        boolean isNullOrEmpty;
        boolean isNullOrEmpty2;
        switch (i) {
            case 0:
                ProxyHostResolver proxyHostResolver = (ProxyHostResolver) obj;
                String concatThree = TypedCallback.concatThree("https://queue.staging.example /", ApiRequest.serverUrls.get(ApiRequest.serverKey), "/DeliveryQueue.ashx");

                ApiRequest apiRequest = new ApiRequest("dq-discovery", false);
                apiRequest.hasActivation = false;
                apiRequest.responseElement.getChild("host").setEndTextElementListener(new TextValueListener(1, proxyHostResolver));

                try {
                    apiRequest.request(DownloaderModule.getInstance().getCoreServiceManager().getCurrentService(), concatThree);
                    return;
                } catch (Exception e) {
                    Logger.log(e);
                    return;
                }
            case 1:
                ((AccountViewModel) obj).dispatchEffect(new AccountEffect.LoadingEffect(false));
                return;

            default:
                ImpressionEvent impressionEvent = (ImpressionEvent) obj;
                ImpressionTracker impressionTracker = impressionEvent.tracker;
                InAppMessage inAppMessage = impressionEvent.message;
                boolean z = inAppMessage.meta.testMessage;
                if (!z) {
                    IdTask id = impressionTracker.installations.getId();
                    ImpressionListener impressionListener = new ImpressionListener(impressionTracker, inAppMessage);
                    id.addListener(impressionTracker.executor, impressionListener);
                }
                if (!z) {
                    boolean z2 = false;
                    switch (inAppMessage.type) {
                        case CARD:
                            CardMessage cardMessage = (CardMessage) inAppMessage;
                            isNullOrEmpty = ImpressionTracker.isNullOrEmpty(cardMessage.portrait);
                            isNullOrEmpty2 = ImpressionTracker.isNullOrEmpty(cardMessage.landscape);
                            z2 = true ^ (isNullOrEmpty | isNullOrEmpty2);
                            break;
                        case MODAL:
                            z2 = !ImpressionTracker.isNullOrEmpty(((ModalMessage) inAppMessage).content);
                            break;
                        case BANNER:
                            z2 = !ImpressionTracker.isNullOrEmpty(((BannerMessage) inAppMessage).content);
                            break;
                        case IMAGE_ONLY:
                            z2 = !ImpressionTracker.isNullOrEmpty(((ImageOnlyMessage) inAppMessage).content);
                            break;
                        default:
                            Log.e("FIAM.Headless", "Unable to determine if impression should be counted as conversion.");
                            break;
                    }
                    impressionTracker.logEvent(inAppMessage, "fiam_impression", z2);
                }
                Messaging messaging = impressionTracker.messaging;
                Collection<Messaging.Subscriber> values = (Collection<Messaging.Subscriber>) messaging.listeners.values();
                for (Messaging.Subscriber subscriber : values) {
                    messaging.executor.execute(new androidx.activity.l_2(subscriber, inAppMessage));
                }
                return;
        }
    }
}
