/**
 * The CallbackAdapter2 branches that no code in this part of the program builds (its builders: FeedProvider.reload,
 * kind 0, as the list mapper; AddCommentView, kind 4; RawCommentsThreadView, kind 5), kept verbatim.
 */
import app.callback.ResultMapper;
import io.reactivex.functions.BiConsumer;
import app.store.Pending;
import app.ui2.AccessPermissionHandler;
import id.CompletionListener;
import id.ResultCallback;
import id.TaskResult;
import java.util.Objects;
class CallbackAdapter2Unbuilt implements BiConsumer, CompletionListener {
    Object target;
    int kind;
    @Override
    public void accept(Object obj, Object obj_2) {
        ((AccessPermissionHandler) this.target).invoke(obj, obj_2);
    }

    public void accept(Object obj) {
        switch (this.kind) {
            case 3:
                ((ResultMapper) this.target).invoke(obj);
                break;
            default:
                ((Pending) this.target).pending = null;
                break;
        }
    }

    @Override
    public Object onComplete(TaskResult taskResult) {
        if (taskResult.isSuccessful()) {
            ((ResultCallback) this.target).onResult((Object) taskResult.getResult());
            return null;
        }
        Exception exception = taskResult.getException();
        Objects.requireNonNull(exception);
        ((ResultCallback) this.target).onError(exception);
        return null;
    }
}
