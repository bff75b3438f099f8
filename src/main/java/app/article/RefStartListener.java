/*
 * Handles an XML element start for one of two parsers, chosen by kindEx. With 0, kind is a
 * MediaParser and target is the zip file, and a panel's refType and refId either describe a video
 * directly or name a mediaContent entry, which is parsed in turn. Any other kindEx reads product
 * attributes into an IapProduct. If it passes the date check, the product is added to target as a
 * LinkedList, with kind as the Date to compare against.
 */
package app.article;

import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.iap.IapProduct;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;

import org.xml.sax.Attributes;

public final class RefStartListener implements StartElementListener {

    public final int kindEx;
    public final Object kind;
    public final Serializable target;

    public RefStartListener(final int kindEx, final Serializable target, final Object kind) {
        this.kindEx = kindEx;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void start(Attributes attributes) {
        final Serializable target = this.target;
        final Object kind = this.kind;

        switch (kindEx) {
            case 0: {

                final PageMedia.MediaParser builder = (PageMedia.MediaParser) kind;
                // valueOf needs the attribute to spell a RefType name exactly; an unknown or
                // missing value throws, which parseXml's catch logs, ending that parse.
                builder.refType = PageMedia.RefType.valueOf(attributes.getValue("refType"));
                final String refId = attributes.getValue("refId");
                final PageMedia.RefType refType = builder.refType;
                if (refType == PageMedia.RefType.VideoUrl || refType == PageMedia.RefType.YouTubeId) {
                    final String[] parts = refId.split("\\|");
                    if (parts.length == 2) {
                        builder.mediaId = parts[0];
                        final String url = parts[1];

                        final PageMedia page = builder.page;
                        page.videoUrl = url;
                        page.mediaType = (refType == PageMedia.RefType.VideoUrl) ? PageMedia.MediaType.video : PageMedia.MediaType.youtube;

                        // A plain video URL holding an 11-character YouTube ID is promoted to
                        // youtube, and for youtube the URL is replaced by the ID, so the example
                        // ends as youtube with videoUrl "abcdefghijk".
                        final String youtubeId = PageMedia.extractYoutubeId(url);
                        if (page.mediaType == PageMedia.MediaType.video && !TextUtils.isEmpty(youtubeId)) {
                            page.mediaType = PageMedia.MediaType.youtube;
                        }

                        if (page.mediaType == PageMedia.MediaType.youtube) {
                            page.videoUrl = youtubeId;
                        }

                        PageMedia.prepareBitmap(page);
                        builder.addItem();
                    }
                } else {
                    // Other kinds point at an entry "mediaContent_<refId>.xml" in the same zip;
                    // MediaInfoStartListener reads its root attributes and fetches the remaining
                    // details.
                    builder.mediaId = refId;

                    RootElement mcRoot = new RootElement("mediaContent");
                    StartElementListener infoListener = new MediaInfoStartListener(builder);
                    mcRoot.setStartElementListener(infoListener);
                    final String entryName = "mediaContent_" + builder.mediaId + ".xml";
                    PageMedia.MediaParser.parseXml((File) target, entryName, mcRoot);
                }
                break;
            }
            default:
                String id = attributes.getValue("product-name");
                String name = attributes.getValue("sku");
                // Flags are true only for the exact string "1"; a missing attribute gives false.
                boolean isSubscription = "1".equals(attributes.getValue("is-subscription"));
                boolean isNonConsumable = "1".equals(attributes.getValue("non-consumable"));
                boolean isRenewable = "1".equals(attributes.getValue("is-renewable"));
                String value = attributes.getValue("back-issues");
                String internalBundleId = attributes.getValue("internal-bundle-id");
                IapProduct prod = new IapProduct(id, name, value, internalBundleId, isSubscription, isNonConsumable, isRenewable);
                Date startDate = prod.subscriptionStartDate;
                // Non-subscriptions and subscriptions without a start date are kept. A
                // subscription is kept only when kind is strictly after its start date, so an
                // equal instant is skipped.
                if (!isSubscription || startDate == null || ((Date) kind).after(startDate)) {
                    ((LinkedList) target).add(prod);
                }
                break;
        }
    }
}
