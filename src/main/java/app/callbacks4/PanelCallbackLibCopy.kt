// Library code (colour-space inverse transfer, performance-monitoring remote-config success hook) moved verbatim out of PanelCallback.kt: only the left-out library copies call these.
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.perf.config.RemoteConfigManager
import app.colorspace.TransferCurves
import app.colorspace.TransferFunction
import androidx.compose.ui.graphics.colorspace.TransferParameters
    OnSuccessListener<Any?>,
    TransferFunction,

    override fun transform(d: Double): Double {
        return (TransferCurves.inverse((target as TransferParameters), d))
    }

    override fun onSuccess(result: Any?) {
        // The result is cast to a nullable Boolean, so a null result is passed on as null.
        RemoteConfigManager.b(target as RemoteConfigManager, result as Boolean?)
    }
