/*
 * Contract for a media player that is loaded from a URL or prepared from an ArticleInfo, then
 * driven by transport and seek calls and queried for playback state.
 */
package app.media;

import android.content.Context;

import app.issue.model.ArticleInfo;

public interface PlayerControls {
    public void setVolume(int i);
    public void load(Context activity, String url, boolean playWatchAd);
    public void prepare(Context context, ArticleInfo articleInfo);
    void start();
    void pause();
    public void stop();
    public void reset();
    public void seekTo(long gotoMsec);
    public long getPosition();
    public long getDuration();
    public boolean isPlaying();
    public int getAudioSessionId();

}
