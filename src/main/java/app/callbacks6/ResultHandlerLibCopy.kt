// Library code (app-events model download callback) moved verbatim out of ResultHandler.kt: only the left-out library copy calls it.
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import java.io.File

    override fun onComplete(file: File) {
        ModelManager.TaskHandler.a(this.owner as ModelManager.TaskHandler, this.payload as Model, file)
    }
