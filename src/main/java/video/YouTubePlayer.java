package video;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.articles.Campaign;
import app.gift.GiftCampaignFragment;
import spotx.AdPresenter;

/**
 * The gift campaign's "YouTube" video ad: plays the campaign's video (videoAd.parameter is the
 * video id) in the ad container through YouTube's embedded player page, and reports the seconds
 * watched once a second to the listener (the campaign screen counts down the minimum watching
 * time with them).
 */
public final class YouTubePlayer implements AdPresenter {

    public static final class Factory implements AdPresenter.PresenterFactory {
        @Override
        public final AdPresenter create() {
            return new YouTubePlayer();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private PresenterListener listener;
    private int secondsWatched;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            secondsWatched++;
            ((GiftCampaignFragment) listener).updateCountdown(secondsWatched);
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    public final void attach(ViewGroup container, Campaign campaign, PresenterListener presenterListener) {
        this.listener = presenterListener;
        this.secondsWatched = 0;
        webView = new WebView(container.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        container.removeAllViews();
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl("https://www.youtube.com/embed/" + campaign.videoAd.parameter + "?autoplay=1&playsinline=1");
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L);
    }

    @Override
    public final void release() {
        this.listener = null;
        handler.removeCallbacks(tick);
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }
}
