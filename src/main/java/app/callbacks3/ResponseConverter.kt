package app.callbacks3

import app.articles4.GsonProvider
import app.books2.ReadingModel
import app.category.ActionDispatchCallback
import app.data.FileUploader
import app.di5.AppContainer
import app.dispatch.ActionRouter
import app.reader.ReaderSelector
import app.reading.ReadingRepository
import app.service.CallbackAdapter
import app.ui.compose.DispatchFunction
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.customprofiles.CallbackFunction
import com.evsanor.pressreader.android.core.net.RestRequest
import feedback.FeedbackEmailSender.LogAttachment.FileAttachment
import java.io.File
import kotlin.jvm.functions.Function1

/**
 * kind selects the conversion. Kinds 0, 2 and any unknown kind return Unit.
 */
class ResponseConverter(@JvmField val kind:Int):Function1<Any?,Any?>{

    /**
     * This constructor always selects kind 1; repository is not stored.
     */
    constructor(repository: ReadingRepository) : this(1)

    override fun invoke(value:Any?):Any?{
        var unit: ReadingModel? = null
        when(kind){
            0->Unit
            1->{
                val parsedDetails = GsonProvider.defaultGson.fromJson(
                    value as JsonElement,
                    ReadingModel::class.java
                ) as ReadingModel?
                if (parsedDetails != null) {
                    parsedDetails.normalize()
                    unit = parsedDetails
                }
                // A null parse, such as a JSON null, yields a default ReadingModel, so the result
                // is never null. Parsed models are normalized first.
                return unit ?: ReadingModel()
            }
            2->Unit
            3->{
                val jsonElement = value as JsonElement
                val unit=if (jsonElement.isJsonArray) {
                    val asJsonArray = jsonElement.asJsonArray
                    // Each element must be an object with a string "CID". Otherwise the conversion
                    // throws instead of skipping the element.
                    asJsonArray.map { jsonElement2 -> jsonElement2.asJsonObject.get("CID").asString }
                } else {
                    emptyList()
                }
                return unit
            }
            4->return (value as androidx.compose.ui.Modifier).s(androidx.compose.foundation.layout.e_2.c)
            5->{
                val file = value as File
                return if (!AppContainer.getInstance().getServiceReachability().isReachable) {
                    val fileUploader = FileUploader()
                    // lastUploadTime is compared in seconds. With now at 1000 and lastUploadTime
                    // at 1200, the stored location is reused. Otherwise a token is requested first
                    // and the upload is chained on it.
                    val upload = if (FileUploader.uploadLocation.length > 0 && FileUploader.lastUploadTime > System.currentTimeMillis() / 1000) {
                        FileUploader.uploadFile(
                            file,
                            FileUploader.uploadLocation
                        )
                    } else {
                        val createTokenRequest = RestRequest(
                            null,
                            "https://login.microsoftonline.com:443/",
                            "<TENANT_ID>/oauth2/token"
                        )
                        createTokenRequest.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
                        val string = String.format(
                            "client_id=<CLIENT_ID>&client_secret=%s&grant_type=client_credentials",
                            AppContainer.getInstance().appContext.getString(R.string.oauth_logs_client_secret)
                        )
                        createTokenRequest.setBody(string)
                        createTokenRequest.strictMode = false
                        createTokenRequest.tokenAppended = true
                        val post = createTokenRequest.post()
                        val readerSelector = ReaderSelector(4)
                        val tokenSingle = io.reactivex.internal.operators.single.SingleDoOnSuccess(post, CallbackFunction(16, readerSelector))
                        io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(tokenSingle) { token -> FileUploader.uploadFile(file, token as String) }
                    }
                    io.reactivex.internal.operators.single.SingleMap(upload, ActionRouter(19, DispatchFunction(4)))
                } else {
                    // When the service is reachable, the file is only wrapped as an attachment and
                    // not uploaded.
                    io.reactivex.Single.just(FileAttachment(file))
                }
            }
            6->{
                // The throwable is logged, and the result is Unit.
                logging.Logger.e(value as Throwable)
            }
            else->Unit
        }
        return Unit
    }
}
