package app.feed.item;

import app.articles.CommentFilterData;

import java.util.Random;

public final class DownloadItem implements DisplayItem {
    public String title;
    public CommentFilterData downloadInfo;
    private final long fallbackId = new Random().nextInt(Integer.MAX_VALUE);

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
        // Id is the ownerId hash; with no ownerId a random id drawn once for this row is used.
        String ownerId = this.downloadInfo.ownerId;
        if (ownerId != null)
            return ownerId .hashCode();


        return this.fallbackId;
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
