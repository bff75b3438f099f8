package app.feed.home

import app.di5.AppContainer
import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.content.Intent
import android.os.Build
import app.analytics.OnboardingConfig
import app.analytics.ServiceCallback
import app.events.ServicePair
import app.home.holders.ServiceAction
import publications.hub.HubViewModel
import app.settings6.SettingsFragment
import app.subscription.PaymentViewModel
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import h2.s0_2
import k2.r2_2
import v10.f_2

// Branches of HomeFeedHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 2, 5, 6, 8, 9, 10, 12, and the fall-through of the kinds outside 0 to 13

            2 -> {
                s0_2.logging.Logger.e(p1 as s0_2.a_2, target as s0_2, 0, 0)
                return Unit
            }

            5 -> {
                val state = p1 as io.reactivex.Notification<*>
                val value = state.a
                // Null and error values are dropped, so the callback fires only for a successful
                // pair.
                val pair = (if (value == null || f_2.isError(value)) null else value) as ServicePair?
                if (pair != null) {
                    (target as ServiceCallback).onService(pair.first)
                }
                return Unit
            }

            6 -> {
                val viewModel = target as OnboardingConfig
                val z: Boolean
                // Once the preference key exists, the result is always true. Before that, both
                // flags must be true.
                if (!AppContainer.instance.userSettings.preferences.contains("show_onboarding_experiment_state")
                ) {
                    val showOnboarding = viewModel.configRepository.showOnboarding
                    val showRatePrompt = AppContainer.instance.ratingProvider.showRatePrompt
                    z = showOnboarding && showRatePrompt
                } else {
                    z = true
                }
                return z
            }

            8 -> {
                (target as ServiceAction).invoke()
                return Unit
            }

            9 -> {
                val selection = p1 as ServicePair
                val viewModel = target as PaymentViewModel
                val fanPair = viewModel.buttonEnabled
                val coreServiceManager = AppContainer.instance.coreServiceManager
                val catalogService = selection.first
                // The state is that of the newly selected service, stored below. It is true only
                // when that service is found and isDeviceAccount is false; an unknown service gives false.
                fanPair.k(coreServiceManager.getService(catalogService.getName())?.isDeviceAccount == false)
                viewModel.issueResponse.service = selection.first
                return Unit
            }

            10 -> {
                val manifestNotification = p1 as Notification?
                val service = target as RadioService
                // The flag keeps the service from being started again on later calls.
                if (!service.isForeground) {
                    val intent = Intent(service, RadioService::class.java)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(service, intent)
                    } else {
                        service.startService(intent)
                    }

                    service.isForeground = true
                }

                manifestNotification?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // ForegroundServiceStartNotAllowedException exists only from API 31.
                            // Here it is logged instead of propagating, so the notification is
                            // simply not posted.
                            try {
                                r2_2.e(service, it)
                            } catch (e: ForegroundServiceStartNotAllowedException) {
                                val err = logging.Logger.Forest
                                err.e("RadioService", e)
                            }
                        } else {
                            r2_2.e(service, it)
                        }
                    } else {
                        // Below Q, the notification is posted directly with id 10001.
                        service.startForeground(
                            10001,
                            manifestNotification
                        )
                    }
                }
                return Unit
            }

            12 -> {
                val response = p1 as Boolean
                (target as SettingsFragment).viewModel.settingsState.update(response)
                return Unit
            }

        // The fall-through of every kind outside 0 to 13:
        return (target as HubViewModel).booksRepository.load()
