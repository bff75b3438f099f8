/*
 * Builds the networking holder on each get call. It first makes an OkHttp client with 30-second
 * connect, read and write timeouts and a header interceptor fed by the device identifier. It then
 * builds a Retrofit instance on that same client, using the online_services string resource as
 * base URL and the provided Gson for body conversion.
 */
package app.inject

import android.content.Context
import app.base.ZeroedBase
import app.device.DeviceIdentifier
import app.net.headers.HeaderInterceptor
import com.google.gson.Gson
import com.evsanor.pressreader.android.R
import javax.inject.Provider as d_2
import java.util.concurrent.TimeUnit
import app.factory3.InternalModule
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitProvider(
    module: InternalModule,
    val contextProvider: d_2<Context>,
    val generalInfoProvider: d_2<DeviceIdentifier>,
    val gsonProvider: d_2<Gson>
) :
    d_2<ZeroedBase> {

    /**
     * Every call makes a new client and a new Retrofit instance instead of reusing earlier ones.
     */
    override fun get(): ZeroedBase {
        val ctx = contextProvider.get()
        val generalInfo = generalInfoProvider.get()
        val gson = gsonProvider.get()

        val builder = ZeroedBase()
        val timeoutUtils = OkHttpClient.Builder()
        timeoutUtils.connectTimeout(30, TimeUnit.SECONDS)
        timeoutUtils.readTimeout(30, TimeUnit.SECONDS)
        timeoutUtils.writeTimeout(30, TimeUnit.SECONDS)
        timeoutUtils.addInterceptor(HeaderInterceptor(generalInfo))
        // The client must be assigned before the Retrofit builder below reads builder.client.
        builder.client = timeoutUtils.build()

        builder.restAdapter = Retrofit.Builder()
            .baseUrl(ctx.getString(R.string.online_services))
            .client(builder.client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        return builder
    }
}
