package callbacks;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import io.reactivex.functions.Consumer;

/**
 * The end of a PDF page's base render (kind 3: BaseRenderView.HighResPage.setCallback, on the main
 * thread): the page's new base image is drawn by redrawing its render view.
 */
public final class TileResultConsumer implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public TileResultConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object tiles) {
        ((BaseRenderView.HighResPage) target).getRenderView().invalidate();
    }
}
