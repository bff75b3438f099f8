package app.feed.item;

import app.articles.CommentFilterData;

import java.util.Random;

public final class DownloadItem implements DisplayItem {
    public String title;
    public CommentFilterData downloadInfo;

    @Override
    public final int getType() {
        return 8;
    }


    @Override
    public final String getTitle2() {
        return this.title;
    }

    @Override
    public final long getItemId() {
        // Id is the ownerId hash; with no ownerId a random id is drawn, different on every call.
        String ownerId = this.downloadInfo.ownerId;
        if (ownerId != null)
            return ownerId .hashCode();


        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /** The row's feed token, which is its title2. */
    public void setToken(String token) {
        this.title = token;
    }

    /** The shared page set (bookmark) the row shows. */
    public CommentFilterData getBookmark() {
        return this.downloadInfo;
    }

    public void setBookmark(CommentFilterData bookmark) {
        this.downloadInfo = bookmark;
    }
}
