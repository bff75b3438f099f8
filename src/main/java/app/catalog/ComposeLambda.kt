/*
 * Holds three bodies chosen by kind: kind 0 wraps the catalog screen in a theme, kind 1 draws the
 * publication details screen, and any other kind writes subscription fields to a user's custom
 * attributes. The details body measures the window, picks width and height size classes from it,
 * turns them into a device type, then shows a single-column phone screen, a landscape supplement
 * screen or a details screen, each with a callback bound to the fragment.
 */
package app.catalog

import android.content.res.Configuration
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.window.layout.WindowMetricsCalculator
import app.analytics.BrazeAnalytics
import app.callbacks.DispatchLambda
import app.compose.lambda.ComposableLambdas.create as ComposableLambda
import app.details.PublicationDetailsFragment
import app.fragments.ControllerFragment
import app.ui.compose.DetailsScreen
import app.ui.compose.PublicationDetailsSingleColumnMobileScreen
import app.ui.compose.SupplementScreen
import com.braze.BrazeUser
import onboarding.SwitchFunction
import ui.modifiers.DeviceType
import app.ui2.SubscriptionInfo

class ComposeLambda private constructor(
    val kind: Int,
    val target: Any,
) : Function2<Any?, Any?, Unit> {

    /**
     * Takes the fragment first and the kind second, the reverse of the private constructor's
     * order.
     */
    constructor(target: ControllerFragment, kind: Int) : this(kind, target)

    /**
     * Always builds kind 2 with the user as target, so invoke takes the attribute branch.
     */
    constructor(analytics: BrazeAnalytics, user: BrazeUser) : this(2, user)

    override fun invoke(first: Any?, second: Any?): Unit {
        when (kind) {
            0 -> {
                val composer = first as Composer
                if (((second as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The catalog content is passed as a composable lambda wrapping CatalogLambda
                    // of kind 0 for the same fragment.
                    ThemeWrapper(
                        null,
                        ComposableLambda(1232499097, composer, CatalogLambda(0, target as PublicationsCatalogFragment)),
                        composer,
                        48,
                    )
                }
                return Unit
            }
            1 -> {
                val composer = first as Composer
                // The body runs unless the low two bits of the second argument equal 2 and the
                // composer may skip, in which case the previous output is kept.
                if (((second as Int) and 3) != 2 || !composer.skipping) {
                    val fragment = target as PublicationDetailsFragment
                    val viewModel = fragment.viewModel
                    val uiState = viewModel.uiState.collectAsState(composer)
                    val activity = fragment.requireActivity()
                    composer.startReplaceableGroup(866044206)
                    composer.consume(LocalConfiguration)
                    val density = composer.consume(LocalDensity) as Density
                    // Window metrics come from the activity's current window, not from the
                    // composable's own constraints.
                    val calculator = WindowMetricsCalculator.getOrCreate()
                    // Current window size in dp, used to pick the width and height size classes
                    val windowSize: DpSize = with(density) {
                        calculator.computeCurrentWindowMetrics(activity).bounds.toComposeRect().size.toDpSize()
                    }
                    val supportedWidths: Set<WidthSizeClass> = WidthSizeClass.SUPPORTED
                    val allWidths: List<WidthSizeClass> = WidthSizeClass.ALL
                    val widthDp = windowSize.width.value
                    val heightDp = windowSize.height.value
                    // Negative sizes and an empty supported set are rejected with an exception
                    // before any class is chosen.
                    if (widthDp.compareTo(0f) < 0) {
                        throw IllegalArgumentException("Width must not be negative")
                    }
                    if (supportedWidths.isEmpty()) {
                        throw IllegalArgumentException("Must support at least one size class")
                    }
                    // Walks the width classes in list order: the first supported class whose
                    // breakpoint the width reaches is chosen, and each supported class not reached
                    // becomes the fallback, so if none is reached the last supported one seen is
                    // used, or 0 if no listed class is supported. For example, with classes A, B,
                    // C listed and supported and the width reaching only C's breakpoint, A then B
                    // become the fallback and C is chosen.
                    var widthSize = allWidths.size
                    var fallbackWidthClass = 0
                    var widthClass = 0
                    var index = 0
                    while (true) {
                        if (index >= widthSize) {
                            widthClass = fallbackWidthClass
                            break
                        }
                        widthClass = allWidths[index].value
                        if (supportedWidths.contains(WidthSizeClass(widthClass))) {
                            if (widthDp.compareTo(WidthSizeClass.breakpoint(widthClass)) >= 0) {
                                break
                            }
                            fallbackWidthClass = widthClass
                        }
                        index++
                    }
                    val supportedHeights: Set<HeightSizeClass> = HeightSizeClass.SUPPORTED
                    val allHeights: List<HeightSizeClass> = HeightSizeClass.ALL
                    if (heightDp.compareTo(0f) < 0) {
                        throw IllegalArgumentException("Width must not be negative")
                    }
                    if (supportedHeights.isEmpty()) {
                        throw IllegalArgumentException("Must support at least one size class")
                    }
                    // Same walk as for width, but the candidate is written as it goes, so an
                    // unreached supported class is kept as fallback; the value stays 2 only when
                    // no listed height class is in the supported set.
                    var heightClass = 2
                    val heightSize = allHeights.size
                    for (heightIndex in 0 until heightSize) {
                        val candidate = allHeights[heightIndex].value
                        if (supportedHeights.contains(HeightSizeClass(candidate))) {
                            if (heightDp.compareTo(HeightSizeClass.breakpoint(candidate)) >= 0) {
                                heightClass = candidate
                                break
                            }
                            heightClass = candidate
                        }
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(1849434622)
                    // The device type is computed and stored only on the first pass through this
                    // group; later recompositions reuse the stored value.
                    var remembered = composer.rememberedValue()
                    if (remembered == Composer.Empty) {
                        // Width class 0 or height class 0 gives PHONE; otherwise width 1 gives
                        // TABLET_MEDIUM, width 2 TABLET_LARGE and any other width PHONE. For
                        // example width 2 with height 1 gives TABLET_LARGE, while width 2 with
                        // height 0 gives PHONE.
                        remembered = if (widthClass != 0) {
                            if (heightClass != 0) {
                                if (widthClass == 1) {
                                    DeviceType.TABLET_MEDIUM
                                } else if (widthClass == 2) {
                                    DeviceType.TABLET_LARGE
                                } else {
                                    DeviceType.PHONE
                                }
                            } else {
                                DeviceType.PHONE
                            }
                        } else {
                            DeviceType.PHONE
                        }
                        composer.updateRememberedValue(remembered)
                    }
                    val deviceType = remembered as DeviceType
                    composer.endReplaceableGroup()
                    // Read here so the non-phone branch can choose a screen by orientation.
                    val configuration = composer.consume(LocalConfiguration) as Configuration
                    when (deviceType) {
                        DeviceType.PHONE -> {
                            composer.startReplaceableGroup(-1226000980)
                            val value = uiState.value
                            composer.startReplaceableGroup(5004770)
                            val changed = composer.changed(fragment)
                            // As in the other callback groups, the listener is rebuilt only when
                            // the fragment changed or none was stored, and reused otherwise.
                            var listener = composer.rememberedValue()
                            if (changed || listener == Composer.Empty) {
                                listener = SwitchFunction(1, fragment)
                                composer.updateRememberedValue(listener)
                            }
                            val handler = listener as (Any?) -> Unit
                            composer.endReplaceableGroup()
                            PublicationDetailsSingleColumnMobileScreen(value, handler, composer, 8)
                            composer.endReplaceableGroup()
                        }
                        else -> {
                            // Each screen sits in its own replaceable group, so switching between
                            // phone, landscape and portrait screens keeps their slots apart.
                            composer.startReplaceableGroup(-1225646991)
                            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so larger
                            // devices in landscape get the supplement screen and in portrait the
                            // details screen.
                            if (configuration.orientation == 2) {
                                composer.startReplaceableGroup(-1225552348)
                                val value = uiState.value
                                composer.startReplaceableGroup(5004770)
                                val changed3 = composer.changed(fragment)
                                var listener = composer.rememberedValue()
                                if (changed3 || listener == Composer.Empty) {
                                    listener = DispatchLambda(4, fragment)
                                    composer.updateRememberedValue(listener)
                                }
                                val handler3 = listener as (Any?) -> Unit
                                composer.endReplaceableGroup()
                                SupplementScreen(value, handler3, composer, 8)
                                composer.endReplaceableGroup()
                            } else {
                                composer.startReplaceableGroup(-1225197212)
                                val value = uiState.value
                                composer.startReplaceableGroup(5004770)
                                val changed4 = composer.changed(fragment)
                                var listener = composer.rememberedValue()
                                if (changed4 || listener == Composer.Empty) {
                                    listener = BranchFunction(3, fragment)
                                    composer.updateRememberedValue(listener)
                                }
                                val handler4 = listener as (Any?) -> Unit
                                composer.endReplaceableGroup()
                                DetailsScreen(value, handler4, composer, 8)
                                composer.endReplaceableGroup()
                            }
                            composer.endReplaceableGroup()
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // A null info leaves the user untouched; otherwise a null region or currency is
                // written as an empty string.
                val info = first as SubscriptionInfo?
                if (info != null) {
                    val region = info.region
                    val name = region ?: ""
                    val user = target as BrazeUser
                    // The region is stored as SubscriptionName and the currency as
                    // SubscriptionType.
                    user.setCustomUserAttribute("SubscriptionName", name)
                    val currency = info.currency
                    user.setCustomUserAttribute("SubscriptionType", currency ?: "")
                }
                return Unit
            }
        }
    }
}
