/*
 * Rx consumer that posts a video comment for an AddCommentView, and every kind takes this same
 * path. It splits a video URL into id, meta type and preview URL. These are sent as a form-encoded
 * POST to the social/addcommentvideo endpoint of the view's service. The result is delivered on
 * the Android main thread.
 */
package publications.hub;

import app.video.VideoInfo;
import app.video.VideoUrlParser;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class VideoCommentConsumer implements io.reactivex.functions.Consumer {

    // Selects which kind of target this consumer forwards to
    public final int kind;

    public final Object target;

    public VideoCommentConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object query) {
        Object obj = target;
        switch (kind) {
            default:
                String videoUrl = (String) query;
                AddCommentView addCommentView = (AddCommentView) obj;
                // The handler is messaged before the URL is parsed or the request is built, so
                // this happens even if a later step fails.
                addCommentView.handler.sendEmptyMessage(200004);
                Service service = addCommentView.commentsThread.service;
                VideoInfo videoInfo = VideoUrlParser.parse(videoUrl);
                String videoId = videoInfo.videoId;
                String metaType = videoInfo.metaType;
                String previewUrl = videoInfo.previewUrl;
                // Each value is encoded separately and joined with & as name=value pairs, so a URL
                // containing & or spaces cannot break the body's structure.
                String body = "videoUrl=" + formValue(videoUrl) + "&videoId=" + formValue(videoId)
                        + "&videoMetaType=" + formValue(metaType) + "&previewUrl=" + formValue(previewUrl);
                final RestRequest request = new RestRequest(service, "social/addcommentvideo");
                request.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                request.body = body;
                io.reactivex.Single paramsSingle = request.post().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                VideoCommentAdded successCallback = new VideoCommentAdded(addCommentView, videoUrl);
                // Success is handled by VideoCommentAdded with the view and URL, and errors by a
                // CallbackAdapter of kind 2 on the same view.
                CallbackAdapter errorCallback = new CallbackAdapter(2, addCommentView);
                io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(successCallback, errorCallback);
                paramsSingle.subscribe(observer);
                // The observer is added to the view's disposables so it is tracked together with
                // the view's other subscriptions.
                addCommentView.disposables.add(observer);
                return;
        }
    }

    // Encodes a value for the form body; null is sent as the text "null"
    private static String formValue(String value) {
        String text = String.valueOf(value);
        try {
            // For example, "a b&c" encodes to "a+b%26c"; UTF-8 is always supported, so the catch
            // branch is not expected to run.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

}
