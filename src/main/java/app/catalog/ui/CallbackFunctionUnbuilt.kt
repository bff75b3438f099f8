package app.catalog.ui

import app.config2.AppConfig
import app.device.RemoteConfigApplier
import app.issue.model.ArticleInfo
import app.issue2.Publication2
import app.media.session.RadioSessionController
import app.navigation.OnboardingViewModel
import app.settings.viewmodel.SettingsFragment
import app.ui2.Resource
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.ui.NewOrderEffect
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import issueaccess.IssueAccessStatus
import publications.ui.PublicationDetailsFragment
import publications.ui.SearchFragment

// Branches of CallbackFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 2, 3, 4, 5, 6, 7, 8

            1 -> {
                input as IssueAccessStatus?
                val viewModel = target as NewspaperViewModel
                // ShowNothing is sent before OpenPayment. The access status itself is ignored.
                viewModel.sendEffect(NewOrderEffect.ShowNothing)
                viewModel.sendEffect(NewOrderEffect.OpenPayment(false))
                Unit
            }
            2 -> {
                val appConfig = input as AppConfig
                val remoteConfigApplier = target as RemoteConfigApplier
                // A locally overridden remote config is never replaced.
                if (!remoteConfigApplier.settings.remoteConfig.overridden) {
                    remoteConfigApplier.applyRemoteConfig(appConfig.config)
                }
                Unit
            }
            3 -> {
                val error = input as Throwable?
                logging.Logger.e(error)
                val onboardingViewModel = target as OnboardingViewModel
                val result = onboardingViewModel.interestSearchResult
                val message = onboardingViewModel.resourceProvider.getString(R.string.error_contacting_server)
                // The original error is only logged; the UI receives the generic server-error
                // message.
                result.postValue(Resource.Error(message, true))
                Unit
            }
            4 -> {
                val articleInfo = input as ArticleInfo?
                val radioSessionController = target as RadioSessionController
                // Once stopped, new articles are ignored.
                if (!radioSessionController.stopped) {
                    radioSessionController.currentItem = articleInfo
                    val playlist = radioSessionController.issueSource
                    if (playlist != null) {
                        articleInfo?.let { playlist.itemSubject.onNext(it) }
                    }
                    radioSessionController.player?.reset()
                    // A null article throws at these !!. By then currentItem and the playlist have
                    // already been updated.
                    radioSessionController.player?.prepare(radioSessionController.context, articleInfo!!)
                    radioSessionController.setPlaybackState(6)
                    radioSessionController.updateMetadata(articleInfo!!)
                }
                Unit
            }
            5 -> {
                if (input as Boolean? != null) {
                    val fragment = target as PublicationDetailsFragment
                    fragment.viewModel.openIssueEvent.k(null)
                    // Opening the newspaper happens only when the view model reports it as locked.
                    // The event is cleared in either case.
                    if (fragment.viewModel.isLocked()) {
                        val info = NewspaperInfo()
                        info.title = fragment.viewModel.currentCid
                        fragment.openNewspaper(info, false, true, true)
                    }
                }
                Unit
            }
            6 -> {
                val query = input as String?
                if (!query.isNullOrEmpty()) {
                    (target as SearchFragment).viewModel.searchSubmitted.k(null)
                }
                Unit
            }
            7 -> {
                val enabled = input as Boolean
                (target as SettingsFragment).getViewModel().toggleState.update(enabled)
                Unit
            }
            8 -> {
                val data = input as JsonObject
                val title = data.get("Title")
                val cid = data.get("CID")
                val slug = data.get("Slug")
                var publication: Publication2? = null
                // Title and CID are required, while Slug may be missing. asString throws for a
                // value that is not a single primitive; the catch logs it and the result stays
                // null.
                if (title != null && cid != null) {
                    try {
                        publication = Publication2(null, title.asString, cid.asString, slug?.asString, null, false)
                    } catch (e: Exception) {
                        logging.Logger.e(e)
                    }
                }
                publication
            }

            0 -> {
                val category = input as PublicationCategoryType
                (target as YourLibraryViewModel).getViewModel().selectCategory(category as PublicationCategoryType.BooksCategory)
                Unit
            }
