/*
 * Consumer run by showCampaign with the app configuration: it turns a relative cover id into a
 * full one by prefixing the configuration's name, then has Glide load it top-cropped into the
 * fragment's background image.
 */
package app.gift;

import app.articles.AppConfig;
import app.articles.Campaign;
import app.bitmap.transform.TopCropTransformation;
import app.di5.AppContainer;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;


/**
 * For accept(), handler is a GiftCampaignFragment and clearedIds a Campaign (the in-app
 * messaging apply() of the merged class is in ImpressionFilterLibCopy).
 */
public final class ImpressionFilter implements io.reactivex.functions.Consumer {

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
        // Ids starting with "http" are used as they are; others are rewritten on the campaign
        // itself, so id "c.jpg" with name "N" becomes "Nc.jpg". A null id throws here.
        if(!campaign.coverFileId.startsWith("http")) {
            campaign.coverFileId = config.name + campaign.coverFileId;
        }
        Glide.with(AppContainer.getInstance().appContext)
                .load(campaign.coverFileId)
                .apply(RequestOptions.bitmapTransform(new TopCropTransformation()))
                .into(presenter.backgroundImage);
    }
}
