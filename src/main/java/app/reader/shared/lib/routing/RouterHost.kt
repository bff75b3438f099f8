package app.reader.shared.lib.routing

import android.content.Intent
import com.bluelinelabs.conductor.Router

/**
 * An activity that hosts the reader's controllers: a router for screens, one for dialogs, and the
 * activity results that its controllers asked for.
 */
interface RouterHost {
    fun getRouter(): Router

    fun getDialogRouter(): Router

    fun onRouterActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
