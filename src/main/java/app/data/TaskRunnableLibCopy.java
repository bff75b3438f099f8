// Library code moved verbatim from TaskRunnable.java (R8 merged it into the class's kind switch): the in-app
// messaging SDK's headless impression logging (the switch's default branch). Nothing in the program builds a
// TaskRunnable for it.

import android.util.Log;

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

class TaskRunnableLibCopy {
    void run(Object obj) {
        boolean isNullOrEmpty;
        boolean isNullOrEmpty2;
        switch (0) {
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
                    messaging.executor.execute(new androidx.activity.DeferredAction(subscriber, inAppMessage));
                }
                return;
        }
    }
}
