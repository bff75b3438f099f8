package app.measurement;

import ads.spotx.InlineAdPlayer;

/**
 * A Runnable posted to the main thread; kind picks the work. Kind 1 (SpotXVideoPresenter.start):
 * starts the inline ad player's playback once the presenter has marked it started.
 */
public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SwitchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((InlineAdPlayer) target).play();
                break;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
