package onboarding

import android.content.Context
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import app.authorization.AuthEffect
import app.authorization.AuthorizationViewModel
import app.catalog.ui.CallbackFunction
import dalravan.DalraVanConfig
import app.ui.dispatch.HomeFeedViewModel
import app.ui.dispatch.ServiceAction
import catalog6.PublicationApi

// Branches of DispatchingCallback's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, 5, 6, 15

            1 -> {
                val primaryAccountChanged = value as ServicePair
                (target as HomeFeedViewModel).dispatchAction(ServiceAction.ServiceProvidedState(primaryAccountChanged))
                return Unit
            }
            5 -> {
                val authorizationViewModel = target as AuthorizationViewModel
                val signInOptions = authorizationViewModel.clientConfigRepository.getSignInOptions()
                Logger.setTag("SignInOptionsDebug")
                Logger.info("AuthorizationViewModel: clientConfigRepository emitted, signInOptions size=${signInOptions.size}")
                authorizationViewModel.dispatchEffect(AuthEffect.SocialOptionProvided(signInOptions))
                return Unit
            }
            6 -> {
                val context = value as Context
                val dalraVanBannerView = DalraVanBannerView(context)
                DalraVanBannerView.applyDefaultConfiguration(dalraVanBannerView, (target as DalraVanConfig).config)
                return dalraVanBannerView
            }
            15 -> {
                val result = value as JsonElement
                // A JSON value that is not an array yields an empty list, not an error.
                return if (result.isJsonArray) {
                    val array = result.asJsonArray
                    val publicationApi = target as PublicationApi
                    publicationApi.parsePublications(array, CallbackFunction(8, publicationApi))
                } else {
                    emptyList<Any?>()
                }
            }
