/*
 * Contract for anything that can report the feed source it belongs to.
 */
package app.actions;

import app.search2.FeedSource;

public interface ItemSource {
    FeedSource getSource();
}
