package app.callbacks3

import app.interests.InterestsLoader
import app.articles2.ArticleSource
import com.google.gson.JsonElement
import app.catalog.ui.BooksFragment
import app.device.DeviceIdentifier
import app.navigation2.BaseNavigator
import app.ui2.SubscriptionInfo
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView
import publications.hub.SearchViewModel
import publications.hub.ViewState
import publications.ui.PublicationDetailsFragment

// Branches of DispatchingCallback's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 1 (books category type), 5 (device serial), 11 (publication details view state), 15 (account country) and 17 (search results), and 8 (article source, built only inside ArticleSource.kt, which nothing constructs); built: 0, 2, 6 (its config constructor), 7, 14, 18; the else stays
            1->{
                val booksFragment = target as BooksFragment
                val publicationCategoryType = value as PublicationCategoryType
                booksFragment.viewModel.selectCategory(publicationCategoryType)
            }
            5->{
                val deviceSerial = value as String?
                val deviceIdentifier = target as DeviceIdentifier
                deviceIdentifier.deviceSerial = deviceSerial
            }
            11->{
                val viewState = value as ViewState?
                if (viewState != null) {
                    // Handles the event only once
                    val unit = if (!viewState.enabled) {
                        // The flag is set before navigating, so a redelivered ViewState does not
                        // open the dialog again.
                        viewState.enabled = true
                        viewState
                    } else {
                        null
                    }
                    if (unit != null) {
                        val publicationDetailsFragment = target as PublicationDetailsFragment
                        when (unit) {
                            is ViewState.Scrolling -> Navigator2.showDialog(BaseNavigator.getNavigationController(), publicationDetailsFragment.findRouter())
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                }
            }
            15->{
                val userSubscriptionStatus = value as SubscriptionInfo
                val country = userSubscriptionStatus.country
                val createAccountView = target as CreateAccountView
                createAccountView.updateCountry(country)
            }
            17->{
                val resource = value as Resource<*>
                val searchViewModel = target as SearchViewModel
                return searchViewModel.toBooleanState(resource)
            }
// and the else (interests parse); every built kind has its own branch
            else->{
                val jsonElement = value as JsonElement
                // An element that is not an array yields an empty list. Otherwise parseInterests
                // fills the list.
                val unit = arrayListOf<Any?>()
                if (jsonElement.isJsonArray) {
                    (target as InterestsLoader).parseInterests(jsonElement.asJsonArray, unit)
                }
                return unit
            }
            8->{
                val items = value as List<app.issue.model.ArticleInfo>
                val articleSource = target as ArticleSource
                // Items are appended with no de-duplication.
                articleSource.articles.addAll(items)
            }
