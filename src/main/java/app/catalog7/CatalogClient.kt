/*
 * Builds the shared OkHttp client for catalog requests and provides two static helpers:
 * requestCatalog, which runs a CatalogRequestTask on the RxJava io scheduler, and parseCommand,
 * which turns the command element of a server reply into a CatalogCommand. While it builds and
 * sends a request, the task reads the session, connectivity holder, preferences, app info, token,
 * locale and application id from this client. After parsing the reply, it calls parseCommand.
 */
package app.catalog7

import android.content.Context
import app.catalog7.CatalogCommand.CommandType
import connectivity.ConnectivityHolder
import app.quasalio.DqResponse
import app.info.GeneralAppInfo
import app.info.JobState
import app.logging.HttpLogger
import app.ui.ValueHolder
import app.xml.XmlNode
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class CatalogClient(
    context: Context,
    val session: JobState,
    val networkInfo: ConnectivityHolder,
    val prefs: ServerConfig,
    val clientInfo: GeneralAppInfo,
    val deviceToken: String?,
    val locale: Locale,
    val applicationId: String,
    logger: HttpLogger
) {
    /**
     * Built once in init with 30 s connect, read and write timeouts and a logging interceptor;
     * every request made through requestCatalog shares this client.
     */
    val httpClient: OkHttpClient

    init {
        val b = OkHttpClient.Builder()
        b.connectTimeout(30000, TimeUnit.MILLISECONDS)
        b.readTimeout(30000, TimeUnit.MILLISECONDS)
        b.writeTimeout(30000, TimeUnit.MILLISECONDS)

        val interceptor = HttpLoggingInterceptor(logger)
        // BASIC passes only request and response lines to logger; bodies, including the
        // authentication block, are not logged.
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        b.addInterceptor(interceptor)

        httpClient = b.build()

        // Probes for a TLS SSLContext. Only when the platform reports none does it log and ask
        // Google Play services to install an updated security provider; a failure there is logged
        // and ignored, so construction still completes.
        try {
            SSLContext.getInstance("TLS")
        } catch (e: NoSuchAlgorithmException) {
            logging.Logger.e(e)
            try {
                com.google.android.gms.security.ProviderInstaller.installIfNeeded(context)
            } catch (e2: Exception) {
                val log = logging.Logger.Forest
                log.tag("ProvideInstaller")
                log.e(e2)
            }
        }
    }

    companion object {
        @JvmStatic
        fun requestCatalog(client: CatalogClient, request: ValueHolder): Single<DqResponse> {
            // fromCallable is lazy, so no work happens until subscription. An IOException thrown
            // by the task, such as for no network, reaches subscribers as an error, whereas a
            // missing server URL or an unparseable reply arrives as a DqResponse holding
            // DqErrorResult.
            return Single.fromCallable(CatalogRequestTask(client, request))
                .subscribeOn(Schedulers.io())
        }

        @JvmStatic
        fun parseCommand(root: XmlNode): CatalogCommand? {
            val cr = root.getChild("command")
            // A leaf command element means the reply carries no command, so null is returned.
            if (cr.leaf) {
                return null
            }

            val _name = cr.getAttribute("name")
            // lowercase() uses the root locale, so matching does not depend on the device
            // language; for example Reload_Catalog becomes reload_catalog and maps to
            // ReloadCatalog.
            var name = _name?.lowercase()

            var type: CommandType? = null
            if (name != null) {
                // Unrecognised names fall back to Action, and so does a missing name in the branch
                // below.
                type = when (name) {
                    "alert" -> CommandType.Alert
                    "reload_catalog" -> CommandType.ReloadCatalog
                    "reloadcatalog" -> CommandType.ReloadCatalog
                    "action" -> CommandType.Action
                    else -> CommandType.Action
                }
            } else {
                type = CommandType.Action
            }

            var data: String? = cr.getChild("data").text
            if (data != null) {
                data = data.trim()
            }

            return CatalogCommand().apply {
                this.type = type
                // Data is trimmed first, so whitespace-only text such as three spaces ends up as
                // null.
                this.data = if (data == null || data!!.isEmpty()) null else data
            }
        }
    }
}
