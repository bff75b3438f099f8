package app.client.shared.core.data.tracking.cache;

/**
 * Tracks the reading of the articles a list shows; it pauses while its list is covered and
 * resumes when the list is on top again.
 */
public abstract class ArticleCache {
    public boolean paused;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
