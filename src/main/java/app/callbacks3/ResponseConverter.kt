/*
 * Converts a value according to kind. Kind 3 turns a JSON array into the CID string of each
 * element, kind 6 logs a Throwable, and every other kind does nothing. All kinds except 3 return
 * Unit.
 */
package app.callbacks3

import app.category.ActionDispatchCallback
import app.service.CallbackAdapter
import com.google.gson.JsonElement
import kotlin.jvm.functions.Function1

class ResponseConverter(@JvmField val kind:Int):Function1<Any?,Any?>{


    override fun invoke(value:Any?):Any?{
        when(kind){
            0->Unit
            2->Unit
            3->{
                val jsonElement = value as JsonElement
                // A non-array element yields an empty list. Each array element must be an object
                // with a CID member, or the conversion throws.
                val unit=if (jsonElement.isJsonArray) {
                    val asJsonArray = jsonElement.asJsonArray
                    asJsonArray.map { jsonElement2 -> jsonElement2.asJsonObject.get("CID").asString }
                } else {
                    emptyList()
                }
                return unit
            }
            6->{
                logging.Logger.e(value as Throwable)
            }
            else->Unit
        }
        return Unit
    }
}
