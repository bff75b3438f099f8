/*
 * Holds the suspended state of PageViewTracker.sendPageViewEvent, and resumes that call with the
 * result it receives.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.evsanor.pressreader.android.core.repository.PageViewAnalyticsRepositoryImpl", f = "PageViewAnalyticsRepositoryImpl.kt", l = 60, m = "sendPageViewEvent", v = 1)
public final class SendPageViewEventContinuation extends ContinuationImpl {
    public String lastKey;
    public Object result;
    public int label;
    public final PageViewTracker repository;

    public SendPageViewEventContinuation(PageViewTracker pageViewTracker, ContinuationImpl continuation) {
        super(continuation);
        this.repository = pageViewTracker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit of label marks this continuation as being resumed. sendPageViewEvent
        // is then entered again with this object, and its original arguments are passed as null.
        this.label |= Integer.MIN_VALUE;
        return repository.sendPageViewEvent(null, null, null, null, null, this);
    }
}
