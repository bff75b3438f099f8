package app.category

import app.callbacks.FragmentContentLambda
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto
import app.util.ThemedContent
import app.paymentflow.ui.PremiumLandingViewModel
import app.localstore.SearchResultViewHolder

// Branches of CategoryLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 2, 3, else

        // Composable content of the category fragment, wrapped in the app theme.
        0 -> {
            val composer = p1 as Composer
            // Low bits of 2 with a skipping composer mean nothing changed, so the previous content
            // is kept instead of being rebuilt.
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                ThemedContent(
                    null,
                    composableLambda(composer, -2144722945, true, FragmentContentLambda(2, captured as PublicationsCategoryFragment)),
                    composer,
                    48
                )
            }
            Unit
        }
        // Finds the next delimiter as (index, length).
        2 -> {
            val charSequence = p1 as CharSequence
            val startIndex = p2 as Int
            // Matching is case-sensitive and starts at startIndex. Every delimiter is one char,
            // hence the length of 1; null means no delimiter is left.
            val index = charSequence.indexOfAny(captured as CharArray, startIndex, false)
            if (index < 0) null else Pair(index, 1)
        }
        // Copies issue details and products from the response into the view model, then checks
        // purchase status.
        3 -> {
            val response = p1 as GetIssuesResponse?
            val viewModel = captured as PremiumLandingViewModel
            // A null response skips the copy, but the purchase status check still runs.
            if (response != null) {
                viewModel.getIssuesResponse().putAllDetails(response.issueDetails)
                viewModel.getIssuesResponse().bundleProducts = response.bundleProducts
                viewModel.getIssuesResponse().setProducts(response.iapProducts)
            }
            viewModel.checkPurchaseStatus(false)
            Unit
        }
        // Opens the selected game title.
        else -> {
            val gameDayData = p1 as GameTitleDto
            val listener = (captured as SearchResultViewHolder).listener
            // With no listener the selection does nothing.
            if (listener != null) {
                val fragment = listener.fragment
                val navigationController = fragment.navigationController
                navigationController.openGameTitle(fragment.getRouterFragment(), gameDayData)
            }
            Unit
        }
