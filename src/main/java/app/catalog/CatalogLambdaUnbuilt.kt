package app.catalog

import app.paymentflow.ui.PremiumLandingViewModel
import com.android.billingclient.api.Purchase
import org.json.JSONObject
import app.compose.lambda.ComposableLambdas.create as ComposableLambda
import app.catalog.ui.CatalogContent
import app.catalog.ui.BooksFragment

// Branches of CatalogLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, else

            1 -> {
                val composer = first as Composer
                if (((second as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ThemeWrapper(
                        null,
                        ComposableLambda(212470309, composer, CatalogContent(target as BooksFragment)),
                        composer,
                        48,
                    )
                }
                return Unit
            }
            else -> {
                // Only a purchase whose JSON productId matches the view model's product is
                // handled, and others are ignored. Purchase JSON without a productId makes
                // getString throw JSONException.
                val purchase = first as Purchase
                val purchaseFlag = second as Boolean
                val viewModel = target as PremiumLandingViewModel
                val jsonObject = JSONObject(purchase.originalJson)
                if (viewModel.productId == jsonObject.getString("productId")) {
                    viewModel.handlePurchase(purchase, purchaseFlag)
                }
                return Unit
            }
