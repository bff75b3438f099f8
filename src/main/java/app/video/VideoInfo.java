package app.video;

/**
 * What a video link added to a comment is sent with (social/addcommentvideo): the provider's id of
 * the video, the kind of video as the comment's VideoMeta stores it (VideoMetaType), and the
 * picture shown for it before it plays (the artifact's PreviewUrl).
 */
public final class VideoInfo {
    public final String videoId;
    public final String metaType;
    public final String previewUrl;

    public VideoInfo(String videoId, String metaType, String previewUrl) {
        this.videoId = videoId;
        this.metaType = metaType;
        this.previewUrl = previewUrl;
    }
}
