/**
 * The default kind of {@code app.download4.TaskRunnable} (hand an event to a listener), kept verbatim:
 * no code in this part of the program builds it (DownloadTask builds kind 0, the toast).
 */
import java.util.Map;
import events.Event;
import events.Listener;
class TaskRunnableUnbuilt {
    void run(int kind, Object v1, Object v2) {
        switch (kind) {
            default: {
                Listener listener = (Listener) ((Map.Entry) v1).getKey();
                Event event = (Event) v2;
                // Not caught, so a listener exception propagates to the caller's thread.
                listener.onEvent(event);
                break;
            }
        }
    }
}
