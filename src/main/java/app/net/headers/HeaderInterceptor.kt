/*
 * OkHttp interceptor that adds JSON accept and content-type headers, a language tag from the
 * default locale, and the device's user agent to each request. It logs the resulting header set,
 * then passes the rebuilt request down the chain.
 */
package app.net.headers

import app.device.DeviceIdentifier
import com.evsanor.pressreader.android.core.net.RestRequest
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(val config: DeviceIdentifier) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // addHeader appends rather than replaces, so a request that already has one of these
        // headers ends up with two values.
        builder.addHeader("Accept", "application/json, text/javascript, */*; q=0.01")
        // The default locale is read on each request, so a locale change applies from the next
        // call on.
        builder.addHeader("Accept-Language", RestRequest.localeTag(Locale.getDefault()))
        builder.addHeader("Content-Type", "application/json")
        builder.addHeader("User-Agent", config.userAgent)

        val request = builder.build()
        // Logs every header on the built request, including any it already carried.
        logging.Logger.i("headers\n${request.headers}")

        return chain.proceed(request)
    }
}
