package app.collection

import app.commands.ApiCommand
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single

/**
 * The service's command requests (the path taken when the REST API is off): the command goes as
 * {"command": name, "params": {...}} in the body of a POST to "commands/", and the answer is the
 * command's JSON result.
 */
object CollectionApi {

    @JvmStatic
    fun execute(service: Service?, command: ApiCommand): Single<JsonElement> {
        val request = RestRequest(service, "commands/")
        request.body = command.toJson().toString()
        return request.post()
    }
}
