package app.colorspace

// Library code moved verbatim from CallbackAdapter.kt: R8-merged library internals that nothing in the program calls.
import app.campaigns.model.Campaign
import app.campaigns.response.CampaignsResponse
import app.iam.FetchResult
import app.iam.InAppHeadlessHelper
import app.iam.TestDeviceHelper
import app.logging.DebugLog
import app.reactive.Sources

class CallbackAdapterLibCopy {

            13 -> {
                val response = value as CampaignsResponse
                val helper = mImplementation as TestDeviceHelper
                // Once marked as a test device, later responses change nothing, because the flag
                // is also stored in preferences.
                if (!helper.isTestDevice) {
                    val freshInstall = helper.isFreshInstall
                    val preferences = helper.preferences
                    // The counter only advances while the install is fresh. The fifth such
                    // response clears the flag for good.
                    if (freshInstall && ++helper.installEventCount >= 5) {
                        helper.isFreshInstall = false
                        preferences.setBoolean("fresh_install", false)
                    }
                    // Stop unless one of the campaigns is a test campaign
                    val iterator = response.campaigns.iterator()
                    // An empty campaign list returns at once.
                    do {
                        if (!iterator.hasNext()) {
                            return
                        }
                    } while (!(iterator.next() as Campaign).isTestCampaign)
                    helper.isTestDevice = true
                    preferences.setBoolean("test_device", true)
                    DebugLog.debug("Setting this device as a test device")
                }
            }

            else -> {
                // Every type not listed above lands here and must deliver a FetchResult.
                val state = value as FetchResult
                (mImplementation as InAppHeadlessHelper).cachedResult = Sources.just(state)
            }
}
