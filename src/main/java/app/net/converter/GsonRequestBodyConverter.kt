/*
 * Serializes a value into a JSON request body. The adapter writes the value through a Gson JSON
 * writer into an in-memory buffer as UTF-8 text, and the buffered bytes become a RequestBody
 * tagged with the JSON media type.
 */
package app.net.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.Charset
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter

class GsonRequestBodyConverter<T> constructor(
    val gson: Gson?,
    val adapter: TypeAdapter<T>?
) :
    Converter<T, RequestBody> {
    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer: Writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        // Both gson and adapter must be non-null here, or the non-null assertions throw a
        // NullPointerException.
        val jsonWriter = gson!!.newJsonWriter(writer)
        adapter!!.write(jsonWriter, value)
        // Closing flushes the OutputStreamWriter into the buffer, so the buffer is read only after
        // the close.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }

    companion object {
        @JvmField
        val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()

        @JvmField
        val UTF_8: Charset = Charset.forName("UTF-8")
    }
}
