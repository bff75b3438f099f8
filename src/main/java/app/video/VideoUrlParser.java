package app.video;

import app.article.PageMedia;

/**
 * Reads the video link a reader types into the comment's add-video dialog. YouTube links (the
 * forms PageMedia.extractYoutubeId knows: youtu.be/, embed/, v/, watch?v=) give the video's id,
 * type 1 and YouTube's still picture of it; any other link is sent as a plain video (type 0) with
 * no id and no preview, the server reading the link itself.
 */
public final class VideoUrlParser {
    public static final String TYPE_URL = "0";
    public static final String TYPE_YOUTUBE = "1";

    private VideoUrlParser() {
    }

    public static VideoInfo parse(String videoUrl) {
        String url = videoUrl == null ? "" : videoUrl.trim();
        String youtubeId = PageMedia.extractYoutubeId(url);
        if (!youtubeId.isEmpty()) {
            return new VideoInfo(youtubeId, TYPE_YOUTUBE, "https://img.youtube.com/vi/" + youtubeId + "/hqdefault.jpg");
        }
        return new VideoInfo("", TYPE_URL, "");
    }
}
