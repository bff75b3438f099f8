// Library code (compose view-holder update, ripple reset) moved verbatim out of ViewRunnable.java: nothing constructs kinds 1 and 2.
import androidx.compose.material.ripple.RippleHostView;
import androidx.compose.ui.viewinterop.AndroidViewHolder;
import kotlin.jvm.functions.Function0;

final class ViewRunnableLibCopy {
    void run(int kind, Object target) {
        switch (kind) {
            case 1: {
                AndroidViewHolder.Companion companion = AndroidViewHolder.Companion;
                Function0 update = (Function0) target;
                update.invoke();
                break;
            }
            case 2: {
                final RippleHostView rippleHostView = (RippleHostView) target;
                RippleHostView.resetRippleState(rippleHostView);
                break;
            }
        }
    }
}
