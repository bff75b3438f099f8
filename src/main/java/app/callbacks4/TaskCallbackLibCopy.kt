// Library code (performance-monitoring remote-config failure hook, app-events model download callback) moved verbatim out of TaskCallback.kt: only the left-out library copies call these.
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.ModelManager
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.perf.config.RemoteConfigManager
import java.io.File
    OnFailureListener,
    FileDownloadTask.Callback {

    override fun onFailure(e: Exception) {
        RemoteConfigManager.a(target as RemoteConfigManager, e)
    }

    override fun onComplete(file: File) {
        // Target must be the list of task handlers that waits for this downloaded file.
        ModelManager.TaskHandler.Companion.b(target as List<ModelManager.TaskHandler>, file)
    }
// and the supertype of the same hook
import app.status.StatusMonitor
    StatusMonitor.StatusCallback {
