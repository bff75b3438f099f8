package app.state2;

import livedata.ResultSink;
import app.ui2.MutableRef;

public class ViewStateHolder {

    public final ResultSink<Boolean> loadingLive = new ResultSink<>();
    public final ResultSink<Boolean> visibleLive = new ResultSink<>();
    public final ResultSink<MutableRef<Throwable>> errorLive = new ResultSink<>();

    /**
     * Shared instance; the field is not final, so code reading INSTANCE gets whichever holder was
     * last assigned.
     */
    public static ViewStateHolder INSTANCE = new ViewStateHolder();

    public ViewStateHolder() {
    }

    public ResultSink<MutableRef<Throwable>> getErrorLive() {
        return errorLive;
    }

    /**
     * Always false whatever x is, so every flag reads as disabled.
     */
    public boolean isEnabled(int x){
        return false;
    }

    public void reset() {

    }

    /**
     * Always false.
     */
    public boolean isActive() {
        return false;
    }

    public ResultSink<Boolean> getVisibleLive() {
        return visibleLive;
    }

    public ResultSink<Boolean> getLoadingLive() {
        return loadingLive;
    }

    /**
     * Does nothing with its arguments; the runnable is never run here.
     */
    public void requestUpdate(
        int state,
        boolean removeOthers,
        Runnable fetchJobAdapter) {

    }
}
