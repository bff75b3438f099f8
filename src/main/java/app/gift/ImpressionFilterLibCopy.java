package app.gift;

// Library copy (Firebase In-App Messaging internals merged into ImpressionFilter by R8: apply()
// filters the cleared impressions out of the stored protobuf impression list). Only the in-app
// messaging copy in app/callbacks4/SwitchCallback.kt hands an ImpressionFilter to flatMapCompletable;
// the gift screen uses accept() alone. Left out of the build (LIBCOPY list).

import app.feed4.CacheTask;
import app.iam.InAppHeadlessHelper;
import app.messaging.ImpressionClearer;
import app.messaging.LanguageSelection;
import app.messaging.proto.Impression;
import app.messaging.proto.ImpressionList;
import io.reactivex.internal.operators.completable.CompletableFromCallable;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import java.util.HashSet;

final class ImpressionFilterLibCopy implements io.reactivex.functions.Function {
    final Object handler;
    final Object clearedIds;

    ImpressionFilterLibCopy(Object presenter, Object clonedExisting) {
        this.handler = presenter;
        this.clearedIds = clonedExisting;
    }

    @Override
    public Object apply(Object input) {
        ImpressionList existing = (ImpressionList) input;
        LanguageSelection presenter = (LanguageSelection) handler;
        InAppHeadlessHelper.logDebug("Existing impressions: " + existing.toString());

        GeneratedMessageLite.Builder clonedList;
        Impression impression;
        String id;
        clonedList = ImpressionList.newBuilder();

        // Keep only the impressions whose id is not in the cleared set
        Internal.ProtobufList<Impression> items = existing.getImpressionsList();
        int i = 0;

        // The index walk keeps the original order. An empty input gives an empty list, and
        // repeated ids that are not cleared are all kept.
        for (; i < items.size(); ++i) {
            impression = items.get(i);
            id = impression.getId();
            if (!((HashSet) clearedIds).contains(id)) {
                clonedList.t();
                ImpressionList.addImpressions((ImpressionList) clonedList.c, impression);
            }
        }
        final ImpressionList clonedExisting =  (ImpressionList) clonedList.r();
        InAppHeadlessHelper.logDebug("New cleared impression list: " + clonedExisting.toString());
        // The filtered list is written through CacheTask before ImpressionClearer runs with the
        // same list.
        return new CompletableFromCallable(new CacheTask(1, presenter.storageClient, clonedExisting))
                .andThen(new ImpressionClearer(presenter, clonedExisting));
    }
}
