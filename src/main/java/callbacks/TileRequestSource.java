package callbacks;

import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * The source of a PDF page's tile requests (kind 3: BaseRenderView.HighResPage): subscribing keeps
 * the emitter on the page, which drawOverlay then feeds with the tile sets the visible area needs.
 */
public final class TileRequestSource implements FlowableOnSubscribe<BaseRenderView.TileSet> {
    public final int kind;
    public final Object target;

    public TileRequestSource(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void subscribe(FlowableEmitter<BaseRenderView.TileSet> emitter) {
        ((BaseRenderView.HighResPage) target).tileEmitter = emitter;
    }
}
