/*
 * Turns submitted registration field data into one XML request, runs it off the main thread and
 * routes its result back into the view model. Each OnRegistrationDataProvided event builds an
 * authentication body from device values plus every non-empty field. The body goes to one of two
 * endpoints depending on the app mode. Only one request is kept at a time through the shared
 * disposable, which is also released when the view model is cleared.
 */
package app.account2

import android.text.TextUtils
import app.analytics3.CompositeAnalyticsTracker
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.ViewEffect
import app.base.viewmodel.ViewEvent
import app.base.viewmodel.ViewState
import app.bus.EventBus
import app.data.ApiRequest
import app.device.AppConfig
import app.device.DeviceIdentifier
import app.device.ReaderSettings
import app.di5.AppContainer
import app.download2.FunctionConsumer
import app.events.ManualSignInEvent
import app.mapping.AccountResponseMapper
import app.mapping.SignUpResponseMapper
import app.net.RequestCallable
import app.repository.DispatchingFunction
import com.evsanor.pressreader.android.core.ServicesCache
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale

class RegistrationViewModel(
    val analyticsService: CompositeAnalyticsTracker,
    val appConfiguration: AppConfig,
    val generalInfo: DeviceIdentifier,
    val userSettings: ReaderSettings,
    val serviceManager: ServicesCache
) : BaseViewModel<ViewEvent, ViewState, ViewEffect>() {
    var disposable: Disposable? = null
    /**
     * Read by RegistrationFormListener.onSignInRequested to decide whether the fragment's
     * arguments are forwarded to authorization.
     */
    var sentRequest = false
    var waitingForResponse = false
    var hasError = false
    var done = false

    override fun createInitialState(): ViewState {
        return RegistrationState.Idle
    }

    override fun handleAction(action: ViewEvent) {
        // Any event that is not a RegistrationDataEvent makes this cast throw.
        when (val event = action as RegistrationDataEvent) {
            is RegistrationDataEvent.OnRegistrationDataProvided -> {
                val enabled = appConfiguration.appMode.enabled
                val fields = event.model
                // Both branches build the same body and differ only in endpoint and mapper. When
                // the app mode is enabled they use sign-up with SignUpResponseMapper, otherwise
                // register-account with AccountResponseMapper.
                val result = if (enabled) {
                    val info = AppContainer.getInstance().generalInfo!!
                    val service = AppContainer.getInstance().getCoreServiceManager().getActiveService()
                    val request = ApiRequest("sign-up", true)
                    request.cacheable = false
                    val builder = StringBuilder()
                    // Device values are HTML-escaped, except the client number, which is formatted
                    // with Locale.US, and the advertising and vendor ids, which are concatenated
                    // as they are. A null active service gives an empty activation number.
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "device-username", TextUtils.htmlEncode(info.deviceUserName)))
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "carrier-id", TextUtils.htmlEncode(info.carrierId)))
                    builder.append(String.format(Locale.US, "<%1\$s>%2\$s</%1\$s>", "client-number", info.clientNumber()))
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "activation-number", if (service != null) service.activationNumber else ""))
                    builder.append("<advertising-id>" + info.advertisingId + "</advertising-id>")
                    builder.append("<vendor-id>" + info.vendorId + "</vendor-id>")
                    for (i in 0 until fields.size()) {
                        val field = fields.valueAt(i)
                        val value = field.defaultValue
                        // Fields whose value is null or empty are left out of the body entirely.
                        if (!TextUtils.isEmpty(value)) {
                            // fieldName becomes the element name. With fieldName "first-name" and
                            // value "A&B" this gives <first-name>A&amp;B</first-name>.
                            builder.append(String.format("<%1\$s>%2\$s</%1\$s>", field.fieldName, TextUtils.htmlEncode(value)))
                        }
                    }
                    // The whole body sits inside one authentication element, for example
                    // <authentication><device-username>…</device-username>…</authentication>.
                    request.fallbackContent = String.format("<%1\$s>%2\$s</%1\$s>", "authentication", builder.toString())
                    // The request runs on the io scheduler. With no observeOn, the success and
                    // error callbacks also run on an io thread.
                    Single.fromCallable(RequestCallable(request, service, 1))
                        .subscribeOn(Schedulers.io())
                        .map(SignUpResponseMapper(3))
                } else {
                    val info = AppContainer.getInstance().generalInfo!!
                    val service = AppContainer.getInstance().getCoreServiceManager().getActiveService()
                    val request = ApiRequest("register-account", true)
                    request.cacheable = false
                    val builder = StringBuilder()
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "device-username", TextUtils.htmlEncode(info.deviceUserName)))
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "carrier-id", TextUtils.htmlEncode(info.carrierId)))
                    builder.append(String.format(Locale.US, "<%1\$s>%2\$s</%1\$s>", "client-number", info.clientNumber()))
                    builder.append(String.format("<%1\$s>%2\$s</%1\$s>", "activation-number", if (service != null) service.activationNumber else ""))
                    builder.append("<advertising-id>" + info.advertisingId + "</advertising-id>")
                    builder.append("<vendor-id>" + info.vendorId + "</vendor-id>")
                    for (i in 0 until fields.size()) {
                        val field = fields.valueAt(i)
                        val value = field.defaultValue
                        if (!TextUtils.isEmpty(value)) {
                            builder.append(String.format("<%1\$s>%2\$s</%1\$s>", field.fieldName, TextUtils.htmlEncode(value)))
                        }
                    }
                    request.fallbackContent = String.format("<%1\$s>%2\$s</%1\$s>", "authentication", builder.toString())
                    Single.fromCallable(RequestCallable(request, service, 1))
                        .subscribeOn(Schedulers.io())
                        .map(AccountResponseMapper(3))
                }

                val onSuccess = DispatchingCallback(this, 1)
                val onResult = DispatchingFunction(11, this)
                val onError = FunctionConsumer(25, onResult)
                // The previous subscription is disposed first, so only the latest submission can
                // deliver a result.
                disposable?.dispose()
                disposable = result.subscribe(onSuccess, onError)
            }
            RegistrationDataEvent.Initial -> {
                // The initial event posts a ManualSignInEvent carrying the latest service on the
                // app's event bus.
                EventBus.instance.post(ManualSignInEvent(serviceManager.getLatestService()))
            }
        }
    }

    /**
     * Disposing on clear stops a pending request from calling back into a cleared view model.
     */
    override fun onCleared() {
        disposable?.dispose()
    }
}
