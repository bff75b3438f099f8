/*
 * Holds the suspended state of MainActivity.fetchPreviewDocument. resultCode keeps the resume
 * label, savedInt keeps a value across suspension, and result keeps the value delivered on resume.
 */
package app.ui.callbacks;

import com.evsanor.pressreader.android.MainActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.evsanor.pressreader.android.MainActivity", f = "MainActivity.kt", l = {339, 339}, m = "fetchPreviewDocument", v = 1)
public final class FetchPreviewDocumentContinuation extends ContinuationImpl {
    public int savedInt;
    public int resultCode;
    public Object result;
    public final MainActivity activity;

    public FetchPreviewDocumentContinuation(MainActivity activity, Continuation<? super FetchPreviewDocumentContinuation> continuation) {
        super((Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the continuation as resumed before re-entering the suspend function
        this.resultCode |= Integer.MIN_VALUE;
        // The function is re-entered with this continuation and a null second argument. On resume
        // it continues from the state stored here rather than from that argument.
        return MainActivity.fetchPreviewDocument(activity, null, this);
    }
}
