package app.callbacks3

import androidx.compose.foundation.layout.fillMaxSize
import app.books2.ReadingModel
import app.reading.ReadingRepository
import app.articles4.GsonProvider
import app.data.FileUploader
import app.di5.AppContainer
import app.dispatch.ActionRouter
import app.reader.ReaderSelector
import app.ui.compose.DispatchFunction
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.customprofiles.CallbackFunction
import com.evsanor.pressreader.android.core.net.RestRequest
import feedback.FeedbackEmailSender.LogAttachment.FileAttachment
import java.io.File

// Branches of ResponseConverter's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 1 (reading model parse; its repository constructor is called nowhere), 4 (a compose modifier) and 5 (log file upload; the feedback dialog exports logs without it); built: 3 (NewspaperMigrator)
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
            4->return (value as androidx.compose.ui.Modifier).then(androidx.compose.ui.Modifier.fillMaxSize())
            5->{
                val file = value as File
                return if (AppContainer.getInstance().getServiceReachability().isReachable) {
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
                    // When the service is unreachable, the file is only wrapped as an attachment and
                    // not uploaded.
                    io.reactivex.Single.just(FileAttachment(file))
                }
            }
// kind 1's repository constructor (called nowhere) and its result variable
    /**
     * This constructor always selects kind 1; repository is not stored.
     */
    constructor(repository: ReadingRepository) : this(1)
        var unit: ReadingModel? = null
