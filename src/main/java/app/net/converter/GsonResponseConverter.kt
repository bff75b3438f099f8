/*
 * Decodes a response body as a single JSON value through the stored adapter. The gson and adapter
 * values are kept untyped and cast to Gson and TypeAdapter only when convert runs, so a wrong type
 * fails there with a ClassCastException.
 */
package app.net.converter

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter

class GsonResponseConverter : Converter<ResponseBody, Any> {
    val gson: Any?
    val adapter: Any?

    constructor(gson: Any?, adapter: Any?) {
        this.gson = gson
        this.adapter = adapter
    }


    @Throws(IOException::class)
    override fun convert(responseBody: ResponseBody): Any? {
        val reader = responseBody.charStream()
        val jsonReader: JsonReader = (gson as Gson).newJsonReader(reader)
        return try {
            val result = (adapter as TypeAdapter<*>).read(jsonReader)
            // Any token left after the first value means the body held extra content, so it is
            // rejected.
            if (jsonReader.peek() !== JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.")
            }
            result
        } finally {
            // The body is closed on success and on every thrown exception.
            responseBody.close()
        }
    }
}
