/*
 * Turns an array of feed blocks into display items and tracks the current section on the shared
 * HomeFeed. With direction 1 the blocks are walked in order and each item is appended. Before it
 * come a closing HomeFeedSectionItem for the section just left and a SectionTitleItem for the
 * section just entered. With any other direction the blocks are walked from last to first and each
 * item is inserted at index 0, so the output keeps the block order. provider.latestSection marks
 * the bottom edge of the feed and provider.topSection the top edge, so a section continues across
 * pages.
 */
package app.feed4;

import app.feed.item.ArticleItem;
import app.feed.item.CatalogItem;
import app.feed.item.DisplayItem;
import app.feed.item.DownloadItem2;
import app.feed.item.HomeFeedSectionItem;
import app.feed.item.SectionTitleItem;
import app.ui2.NetworkUtils;
import app.util.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import io.reactivex.functions.Function;
import logging.Logger;

import java.util.ArrayList;

public final class BuildFeedItems implements Function {
    public final HomeFeed provider;
    /**
     * 1 means append below the existing items; any other value means prepend above them.
     */
    public final int direction;

    public BuildFeedItems(HomeFeed provider, int direction, AppUtils navigationMapper) {
        this.provider = provider;
        this.direction = direction;
    }

    @Override
    public final Object apply(Object obj) {
        JsonArray data = (JsonArray) obj;

        // Blocks keep their order when appending and are reversed when prepending
        ArrayList decoratedItems = new ArrayList(data.size());
        // For blocks [A, B, C], direction 1 gives [A, B, C]; any other direction gives [C, B, A]
        // through add(0).
        for (JsonElement item : data) {
            if (direction == 1) {
                decoratedItems.add(item);
            } else {
                decoratedItems.add(0, item);
            }
        }

        ArrayList displayItems = new ArrayList(data.size());
        for (JsonElement block : (ArrayList<JsonElement>) decoratedItems) {
            try {
                JsonObject blockObject = block.getAsJsonObject();
                JsonElement sectionObject = blockObject.get("section");
                // parseBlock receives the whole block; the section is read separately so a change
                // of section can be tracked below.
                DisplayItem displayItem = AppUtils.parseBlock(blockObject, false);

                if (displayItem instanceof CatalogItem) {
                    // Skip catalog items while offline
                    if (!NetworkUtils.isConnected()) {
                        continue;
                    }
                }

                // Stays null unless a title must be shown before this block, which happens only
                // when the section changes.
                HomeFeedSection section = null;
                if (sectionObject != null && !sectionObject.isJsonNull()) {
                    HomeFeedSection newSection = new HomeFeedSection(sectionObject.getAsJsonObject());

                    if (displayItem instanceof ArticleItem) {
                        // Update article's section
                        ((ArticleItem) displayItem).article.setHomeSection(newSection);
                    }

                    if (direction == 1) {
                        // A new section below the last one. The first such section seen becomes
                        // popularSection, and the section being left gets its closing item first
                        // when its type is 6, 7, 4 or 0.
                        if (!newSection.equals(provider.latestSection)) {
                            if (provider.popularSection == null) {
                                provider.popularSection = newSection;
                            }

                            HomeFeedSection packagedSection = provider.latestSection;
                            if (packagedSection != null) {
                                switch (packagedSection.type) {
                                    case 6:
                                    case 7:
                                    case 4:
                                    case 0:
                                        displayItems.add(new HomeFeedSectionItem(packagedSection));
                                        break;
                                }
                            }

                            section = newSection;
                        }

                        // Set even when unchanged, so the next appended page compares against the
                        // section of the last block.
                        provider.latestSection = newSection;
                        if (provider.topSection == null) {
                            provider.topSection = newSection;
                        }
                    } else if (!newSection.equals(provider.topSection)) {
                        HomeFeedSection topSection = provider.topSection;
                        if (topSection != null) {
                            section = topSection;
                        }

                        provider.topSection = newSection;
                    }
                } else {
                    // No section found
                    if (direction == 1) {
                        // A sectionless block ends the open section; only a DownloadItem2 gets the
                        // closing item of that section.
                        if (displayItem instanceof DownloadItem2) {
                            displayItems.add(new HomeFeedSectionItem(provider.latestSection));
                        }

                        provider.latestSection = null;
                    } else {
                        provider.topSection = null;
                    }
                }

                if (direction == 1) {
                    if (section != null && section.showsTitle()) {
                        // Show section title
                        displayItems.add(new SectionTitleItem(section));
                    }

                    displayItems.add(displayItem);
                } else {
                    // Each insert goes to index 0: the title, then the closing item of the new top
                    // section, then the block, so the list reads block, closing item, title.
                    // Example: blocks A(s1), B(s1), C(s2) prepended with no topSection first give
                    // [C]. B switches from s2 to s1 and gives [B, H(s1), T(s2), C], assuming s2
                    // shows a title and s1 has a listed type. A then gives [A, B, H(s1), T(s2),
                    // C].
                    if (section != null && section.showsTitle()) {
                        // When prepending, popularSection never gets a title.
                        if (!section.equals(provider.popularSection)) {
                            displayItems.add(0, new SectionTitleItem(section));
                        }
                        HomeFeedSection packagedSection = provider.topSection;
                        if (packagedSection != null) {
                            switch (packagedSection.type) {
                                case 6:
                                case 7:
                                case 4:
                                case 0:
                                    displayItems.add(0, new HomeFeedSectionItem(packagedSection));
                                    break;
                            }
                        }
                    }

                    displayItems.add(0, displayItem);
                }
            } catch (Throwable t) {
                // A block that fails is logged and left out, and the loop goes on with the next
                // block; section state already changed for that block stays changed.
                Logger.Channel logger = Logger.instance;
                logger.setTag("HomeFeed");
                logger.logError(t);
            }
        }

        return displayItems;
    }
}
