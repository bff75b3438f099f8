package app.callbacks6

import access.BookAccessInfo
import access.BookAccessResult
import access.BookAccessStatus
import app.callbacks.MapperAdapter
import app.data.ApiRequest
import com.evsanor.pressreader.android.ui.FormViewModel
import config.ApiHosts
import forms.FormState
import app.reader2.FunctionAdapter
import mappers.ProductResponseMapper
import app.navigation.OnboardingViewModel
import repositories.AccessResultFactory
import repositories.BookAccessRepository
import app.repository.InterestsManager
import app.ui2.Resource
import sources.SubscribeSource
import java.util.Calendar

// Branches of ActionInvoker's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, 2, else

        1 -> {
            val value = p1 as String
            val viewModel = receiver as FormViewModel
            // Only value and label change. Every other field of the current form state is kept.
            viewModel.setState(
                (viewModel.store.state.value as FormState).copy(value = value, label = arg as String)
            )
            Unit
        }
        2 -> {
            val status = p1 as BookAccessStatus
            val expirationDate = status.expirationDate
            // A null expiration date counts as expired, because compareTo falls back to 0 and 0 <=
            // 0. Access is granted only when hasAccess is true and the expiration is strictly
            // after now.
            val expired = (expirationDate?.compareTo(Calendar.getInstance().time) ?: 0) <= 0
            if (status.hasAccess == true && !expired) {
                io.reactivex.Single.just(BookAccessResult.Granted(status))
            } else {
                val api = (receiver as BookAccessRepository).purchaseApi
                val productId = (arg as BookAccessInfo).productId
                // A null or empty product id skips the network request and yields an empty product
                // list.
                val products = if (productId != null && productId.length != 0) {
                    val url = ApiHosts.purchase.getUrl() ?: ""
                    val service = api.serviceManager.getCurrentService()
                    val request = ApiRequest(service, url, "v1/purchase/products")
                    request.addParam("prn", productId)
                    val response = request.get()
                    io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(response, MapperAdapter(9, ProductResponseMapper(6, api)))
                } else {
                    io.reactivex.Single.just(emptyList<Any>())
                }
                io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(products, FunctionAdapter(7, AccessResultFactory(0)))
            }
        }
        else -> {
            val list = p1 as List<*>
            val interests = arg as InterestsManager
            val items = interests.items
            // A page counts as complete when the returned list fills a whole page, e.g. 20 items
            // with pageSize 20.
            val isComplete = list.size == interests.pageSize
            val liveData = (receiver as OnboardingViewModel).interestsResult
            // Success is posted only if the live data already holds a value. Otherwise null is
            // posted.
            liveData.value = if (liveData.value != null) Resource.Success(items, isComplete) else null
            Unit
        }
