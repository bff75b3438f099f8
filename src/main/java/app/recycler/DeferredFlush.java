package app.recycler;

import com.facebook.appevents.ml.ModelManager;

/**
 * Kind 0 only reads a static value and returns; every other kind calls ModelManager.enable().
 */
public final class DeferredFlush implements Runnable {
    public final int kind;

    public DeferredFlush(int i) {
        this.kind = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                int i = BookSearchPopup.defaultScrollOffset;
                return;
            default:
                ModelManager.enable();
                return;
        }
    }
}
