/*
 * Turns a get-issues catalog reply into a GetIssuesResponse, or throws the exception carried by an
 * error reply. On success it reads three XML children. Products become IapProduct entries, with
 * their child tags as parameters. Internal-bundle-products become BundleProduct entries with an
 * issue-date limit. The issue element's attributes are passed through as they are. The service and
 * forceRefresh given at construction are copied into the result.
 */
package app.landalix

import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.iap.ProductParameter
import app.quasalio.DqErrorResult
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import formats.DateFormats
import java.util.Date

class IssueResponseMapper(
    val fetcher: IssuesFetcher,
    val date: Date,
    val service: Service,
    val forceRefresh: Boolean
) : (DqResponse) -> GetIssuesResponse {
    override fun invoke(dqResponse: DqResponse): GetIssuesResponse {
        val response = dqResponse.response
        val result = (response as? DqSuccessResult)
            ?.let { result ->
                val products =
                    result.xml.getChild("products").children.map { productXml ->
                        IapProduct(
                            productXml.getAttribute("product-name"),
                            productXml.getAttribute("sku"),
                            productXml.getAttribute("back-issues"),
                            productXml.getAttribute("internal-bundle-id"),
                            productXml.getAttribute("is-subscription") == "1",
                            productXml.getAttribute("non-consumable") == "1",
                            productXml.getAttribute("is-renewable") == "1"
                        ).apply { parameters = productXml.children.map { ProductParameter(it.tag, it.text) } }
                    }
                        .filterNotTo(mutableListOf()) {
                            // Drops a subscription whose start date is on or after date, since
                            // !date.after(start) means start >= date. With date 1 May, a product
                            // starting 1 May is dropped and one starting 30 April is kept.
                            // Non-subscriptions and products with no start date always stay.
                            it.isSubscription && it.subscriptionStartDate?.let { start -> !date.after(start) } == true
                        }

                val bundles = result.xml.getChild("internal-bundle-products").children
                    .map { product ->
                        BundleProduct(
                            product.getAttribute("id").toInt(),
                            product.getAttribute("product-name"),
                            product.getAttribute("is-subscription") == "1",
                            product.getAttribute("non-consumable") == "1",
                            product.getAttribute("is-renewable") == "1",
                            product.getAttribute("price"),
                            BundleProduct.IssueDateLimit(
                                DateFormats.parseNumber(
                                    10,
                                    1,
                                    product.getAttribute("issue-date-to")
                                ),
                                product.getAttribute("issue-date-to-type")
                            )
                        )
                    }

                val issueAttributes = result.xml.getChild("issue").attributes

                GetIssuesResponse(
                    issueAttributes,
                    products.takeIf { it.isNotEmpty() },
                    bundles.toMutableList(),
                    service,
                    forceRefresh,
                    true
                )
            }

        // The result is null only when the response is not a DqSuccessResult, and the response is
        // then cast to DqErrorResult, whose exception is thrown to the caller.
        return result ?: throw (response as DqErrorResult).exception
    }
}
