package app.collection

import app.commands.ApiCommand
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single

/**
 * The service's command API (used for collections while the REST API is off): a command is posted
 * as {"command": name, "params": {...}} and the service's JSON reply is emitted.
 */
object CollectionApi {

    @JvmStatic
    fun execute(service: Service?, command: ApiCommand): Single<JsonElement> {
        val request = RestRequest(service, "commands/")
        request.body = command.toJson().toString()
        return request.post()
    }
}
