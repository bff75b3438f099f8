/**
 * Library code that R8 merged into {@code auth.DispatchRunnable} (Facebook SDK internals: kinds 1 and 2;
 * a task wrapper that reports a failure to its listener: the default branch), kept verbatim. No code
 * builds these kinds.
 */
import android.content.Context;
import android.os.Bundle;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginLogger;
import qf.i_2$a;
class DispatchRunnableLibCopy {
    void run(int kind, Object target, Object payload) {
        switch (kind) {
            case 1:
                FacebookSdk.d((Context) target, (String) payload);
                break;
            case 2:
                LoginLogger.a((LoginLogger) target, (Bundle) payload);
                break;
            default:
                Runnable runnable = (Runnable) target;
                try {
                    // Any exception is passed to payload and then rethrown to the caller.
                    runnable.run();
                } catch (Exception e2) {
                    ((i_2$a) payload).a(e2);
                    throw e2;
                }
        }
    }
}
