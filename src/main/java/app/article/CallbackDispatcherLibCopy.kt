package app.article

import com.facebook.GraphResponse
import com.facebook.gamingservices.ContextCreateDialog

// Library code merged into CallbackDispatcher (the gaming-services daemon callback) that nothing in the program calls, kept verbatim.

    override fun onCompleted(response: GraphResponse) {
        ContextCreateDialog.a(fn as ContextCreateDialog, response)
    }
