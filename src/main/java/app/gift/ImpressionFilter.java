package app.gift;

import app.articles.AppConfig;
import app.articles.Campaign;
import app.bitmap.transform.TopCropTransformation;
import app.di5.AppContainer;
import app.feed4.CacheTask;
import app.iam.InAppHeadlessHelper;
import app.imaging.ImageOptions;
import app.messaging.ImpressionClearer;
import app.messaging.LanguageSelection;
import app.messaging.proto.Impression;
import app.messaging.proto.ImpressionList;
import app.rx.completable.Wrapper;

import com.bumptech.glide.Glide;
import com.google.protobuf.u_2;
import com.google.protobuf.w_2;

import java.util.HashSet;

/**
 * One object serves two roles. For accept(), handler is a GiftCampaignFragment and clearedIds a
 * Campaign. For apply(), handler is a LanguageSelection and clearedIds a HashSet of impression
 * ids.
 */
public final class ImpressionFilter implements io.reactivex.functions.Consumer, io.reactivex.functions.Function {

    public final Object handler;
    public final Object clearedIds;

    public ImpressionFilter(Object presenter, Object clonedExisting) {
        super();
        this.handler = presenter;
        this.clearedIds = clonedExisting;
    }

    @Override
    public void accept(Object appConfig) {
        AppConfig config = (AppConfig) appConfig;
        GiftCampaignFragment presenter = (GiftCampaignFragment) handler;
        Campaign campaign = (Campaign) clearedIds;
        // Relative cover ids get the config name as a prefix, and ids starting with "http" are
        // used as they are. The campaign field is overwritten, so later readers see the prefixed
        // value.
        if(!campaign.coverFileId.startsWith("http")) {
            campaign.coverFileId = config.name + campaign.coverFileId;
        }
        // The cover is loaded with a top-crop transformation.
        Glide.d(AppContainer.getInstance().appContext)
                .r(campaign.coverFileId)
                .M_2(ImageOptions.transformOf(new TopCropTransformation()))
                .Q(presenter.backgroundImage);
    }

    @Override
    public Object apply(Object input) {
        ImpressionList existing = (ImpressionList) input;
        LanguageSelection presenter = (LanguageSelection) handler;
        InAppHeadlessHelper.logDebug("Existing impressions: " + existing.toString());

        u_2.a_2 clonedList;
        Impression impression;
        String id;
        clonedList = ImpressionList.newBuilder();

        // Keep only the impressions whose id is not in the cleared set
        w_2.e_2<Impression> items = existing.getImpressionsList();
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
        return new Wrapper(new CacheTask(1, presenter.storageClient, clonedExisting))
                .andThen(new ImpressionClearer(presenter, clonedExisting));
    }
}
