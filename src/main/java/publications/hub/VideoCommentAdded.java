package publications.hub;

import android.view.View;
import android.widget.ImageView;

import app.articles.Artifact;

import com.bumptech.glide.Glide;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.google.gson.JsonElement;

/**
 * The success side of a video comment's upload (VideoCommentConsumer): the server's artifact for
 * the video is added to the comment's attachments with its preview, as a finished image upload is
 * (ArticleImageCallback). An answer without an artifact adds nothing.
 */
public final class VideoCommentAdded implements io.reactivex.functions.Consumer<Object> {
    public final AddCommentView view;
    public final String videoUrl;

    public VideoCommentAdded(AddCommentView view, String videoUrl) {
        this.view = view;
        this.videoUrl = videoUrl;
    }

    @Override
    public void accept(Object response) {
        if (!(response instanceof JsonElement) || !((JsonElement) response).isJsonObject()) {
            return;
        }
        Artifact attachment = Artifact.parse(((JsonElement) response).getAsJsonObject());
        if (attachment == null) {
            return;
        }
        view.attachments.add(attachment);
        view.attachmentList.setVisibility(View.VISIBLE);
        ImageView preview = view.createAttachmentView(attachment, view.attachmentList);
        view.attachmentList.addView((View) preview.getParent());
        if (attachment.previewUrl != null && !attachment.previewUrl.isEmpty()) {
            Glide.with(preview.getContext()).load(attachment.previewUrl).into(preview);
        }
    }
}
