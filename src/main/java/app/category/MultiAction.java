/*
 * Three zero-argument actions chosen by classId. One reads a category entity from a fragment's
 * arguments, one emits a read-issue event to a callback, and one decides from a subscription
 * status whether trial subscriptions or a qualifying user subscription exist.
 */
package app.category;

import android.os.Build;
import android.os.Bundle;

import app.details.Event;
import subscription2.SubscriptionStatus;
import app.ui2.SubscriptionInfo;
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity;
import com.evsanor.pressreader.android.registration.Subscription;

import java.util.List;

public final class MultiAction implements kotlin.jvm.functions.Function0 {
    // Selects which merged action body runs
    public final int classId;
    public final Object target;

    public MultiAction(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                PublicationCategoryEntity publicationCategoryEntity = null;
                Bundle arguments = ((PublicationsCategoryFragment) this.target).getArguments();
                if (arguments != null) {
                    // On API 33 and later the typed lookup is used. Earlier versions use the
                    // untyped getParcelable and keep the value only if it is a
                    // PublicationCategoryEntity, so a value of the wrong type becomes null instead
                    // of throwing.
                    if (Build.VERSION.SDK_INT >= 33) {
                        Object categoryType = CategoryUtils.getCategoryType(arguments);
                        return (PublicationCategoryEntity) categoryType;
                    }
                    Object parcelable = arguments.getParcelable("category_type");
                    publicationCategoryEntity = parcelable instanceof PublicationCategoryEntity ? (PublicationCategoryEntity) parcelable : null;
                }
                // Null here means the fragment has no arguments, or no entity of the expected type
                // under the key.
                return publicationCategoryEntity;
            case 1:
                ((kotlin.jvm.functions.Function1) this.target).invoke(new Event.ReadIssueRequested(2, true));
                return kotlin.Unit.INSTANCE;
            default:
                SubscriptionStatus status = (SubscriptionStatus) this.target;
                List<Subscription> trialSubscriptions = status.getTrialSubscriptions();
                // True when there are trial subscriptions, or an auto-renewing user subscription with status 1
                boolean result = true;
                // A null trial list is treated like an empty one, and only then is the user
                // subscription checked. A null user status also gives false.
                if (trialSubscriptions == null || trialSubscriptions.isEmpty()) {
                    SubscriptionInfo userSubscriptionStatus = status.getUserSubscriptionStatus();
                    if (userSubscriptionStatus == null || !userSubscriptionStatus.isAutoRenew || userSubscriptionStatus.status != 1) {
                        result = false;
                    }
                }
                return Boolean.valueOf(result);
        }
    }
}
