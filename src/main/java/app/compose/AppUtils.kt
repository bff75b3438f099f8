package app.compose

import android.os.SystemClock
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import app.catalog7.CatalogCommand
import app.cleanup.CleanupAction
import app.config.ConfigHolder
import app.config.ConfigInput
import app.config.ConfigProvider
import app.drawable.DefaultDisplayUtils
import app.drawable.RoundedDisplayUtils
import app.drawable.RoundedDrawable
import issueaccess.IssueAccessStatus
import app.pdf2.PdfModelLoader
import app.tag.Tagged
import app.text.util.DeviceInfo
import app.typing.FiamDisplayUtils
import androidx.core.view.ViewCompat
import app.xml.XmlNode
import com.evsanor.pressreader.android.iap.IapProduct

object AppUtils : PriorityStrategy, Tagged, ConfigProvider {
    override fun pickThird(
        time: Long,
        first: FontDecreaseClickListener,
        second: FontDecreaseClickListener,
        third: FontDecreaseClickListener
    ): FontDecreaseClickListener = third

    override fun elapsedRealTime(): Long = SystemClock.elapsedRealtime()

    /**
     * Returns first only for a negative time, because the threshold 0 * 1000000L is zero; zero and
     * positive times get second.
     */
    override fun pickByTime(
        time: Long,
        first: FontDecreaseClickListener,
        second: FontDecreaseClickListener,
        third: FontDecreaseClickListener
    ): FontDecreaseClickListener = if (time < 0 * 1000000L) first else second

    override val priority: Int = 0
    override val minPriority: Int = 0

    override fun provide(input: ConfigInput): ConfigHolder = PdfModelLoader()

    /**
     * Any failure from the action is rethrown. When a different overrideError is present, the two
     * are passed together to DeviceInfo.addSuppressed first.
     */
    suspend fun <T> runSuspendWithCleanup(
        resource: T,
        action: CleanupAction<in T>,
        overrideError: Throwable?
    ) {
        try {
            action.run(resource, overrideError)
        } catch (cleanupError: Throwable) {
            // Skipped when both are the same instance, since a throwable cannot suppress itself.
            if (overrideError != null && overrideError !== cleanupError) {
                DeviceInfo.addSuppressed(cleanupError, overrideError)
            }
            throw cleanupError
        }
    }

    /**
     * The low float is masked because toLong sign-extends its raw bits, which would overwrite the
     * high half. Example: (1f, 2f) gives 0x3F80000040000000.
     */
    fun packFloats(high: Float, low: Float): Long {
        val highBits = high.toRawBits().toLong()
        val lowBits = low.toRawBits().toLong()
        return (highBits shl 32) or (lowBits and 0xFFFFFFFFL)
    }

    fun packFloatPair(high: Float, low: Float): Long {
        val highBits = high.toRawBits().toLong()
        val lowBits = low.toRawBits().toLong()
        return (highBits shl 32) or (lowBits and 0xFFFFFFFFL)
    }

    /**
     * Halves both packed floats, so (4f, 6f) becomes (2f, 3f).
     */
    fun halfFloatPair(packed: Long): Long {
        val highFloat = Float.fromBits((packed shr 32).toInt()) / 2f
        val lowFloat = Float.fromBits((packed and 0xFFFFFFFFL).toInt()) / 2f
        return packFloats(highFloat, lowFloat)
    }

    fun copyFloatPair(packed: Long): Long {
        val highFloat = Float.fromBits((packed shr 32).toInt())
        val lowFloat = Float.fromBits((packed and 0xFFFFFFFFL).toInt())
        return packFloats(highFloat, lowFloat)
    }

    fun repackFloatPair(packed: Long): Long {
        val highFloat = Float.fromBits((packed shr 32).toInt())
        val lowFloat = Float.fromBits((packed and 0xFFFFFFFFL).toInt())
        val highBits = highFloat.toRawBits().toLong()
        return (highBits shl 32) or (lowFloat.toRawBits().toLong() and 0xFFFFFFFFL)
    }

    /**
     * X goes in the upper 32 bits and Y in the lower 32.
     */
    fun dragPosition(holder: AtomicStateHolder): Long {
        val dragEvent = holder.state as DragEvent
        val dragX = dragEvent.x
        val dragY = dragEvent.y
        return packFloats(dragX, dragY)
    }

    fun isNotNullOrEmpty(list: List<*>?): Boolean = list != null && !list.isEmpty()

    fun containsItem(list: List<*>?, item: Any?): Boolean =
        isNotNullOrEmpty(list) && list!!.contains(item)

    /**
     * With mode set, returns null when previousFirst is the available default and explicitValue is
     * previousSecond. Otherwise it returns explicitValue, or the default when explicitValue is
     * null.
     */
    fun <T : Enum<T>> resolveExclusiveEnum(
        availableValues: Set<T>,
        previousFirst: T,
        previousSecond: T,
        explicitValue: T?,
        mode: Boolean
    ): T? {
        if (mode) {
            val defaultChoice: T? = when {
                availableValues.contains(previousFirst) -> previousFirst
                availableValues.contains(previousSecond) -> previousSecond
                else -> null
            }
            var result = defaultChoice == previousFirst && explicitValue == previousSecond
            result = result.not()
            if (!result) return null
            return when {
                explicitValue == null -> defaultChoice
                else -> explicitValue
            }
        }

        // Without mode, explicitValue is removed from the candidates before singleOrNull picks
        // from the rest.
        val searchSpace = if (explicitValue != null) {
            availableValues.minusElement(explicitValue).toList()
        } else {
            availableValues
        }
        return searchSpace.singleOrNull()
    }

    fun updateParentOffset(view: View, drawable: RoundedDrawable) {
        val shadow = drawable.state.shadow
        if (shadow != null && shadow.enabled) {
            var accumulated = 0.0f
            // Sums the Z of ancestors only, not the view itself. The walk stops at the first
            // parent that is not a View, such as the window root.
            var current: View? = view.parent as? View
            while (current != null) {
                accumulated += ViewCompat.ViewCompatImpl.getZ(current)
                current = current.parent as? View
            }
            // Invalidates only on a change, so repeated calls with the same ancestry do not redraw
            // the shadow.
            if (drawable.state.offset != accumulated) {
                drawable.state.offset = accumulated
                drawable.invalidateShadow()
            }
        }
    }

    fun updateBackgroundParentOffset(group: ViewGroup) {
        val bg = group.background
        if (bg is RoundedDrawable) {
            updateParentOffset(group, bg)
        }
    }

    fun applyBackgroundValue(group: ViewGroup, value: Float) {
        val bg = group.background
        if (bg is RoundedDrawable) {
            bg.elevation = value
        }
    }

    // Converts a value read as unsigned 64-bit to a double.
    fun longToDouble(bits: Long): Double {
        // The top 53 bits convert exactly and are scaled back by 2048, then the low 11 bits are
        // added, so the sign bit never makes the result negative. Example: -1L gives about
        // 1.8446744073709552E19.
        return (bits ushr 11).toDouble() * 2048 + (bits and 0x7ffL)
    }

    /**
     * Unknown types fall back to DefaultDisplayUtils.
     */
    fun createStrategy(type: Int): FiamDisplayUtils = when (type) {
        0 -> DefaultDisplayUtils()
        1 -> RoundedDisplayUtils()
        else -> DefaultDisplayUtils()
    }

    fun parseIapState(root: XmlNode, rawFlag: CatalogCommand): IssueAccessStatus {
        val userBundlesNode = root.getChild("user-bundles")
        // Only bundles that have a balance and an is-expired of exactly "0" count.
        val validBundles = userBundlesNode.children.filter {
            it.attributes.containsKey("balance") && it.attributes["is-expired"] == "0"
        }

        val hasTokens = validBundles.isNotEmpty()
        val tokenBalance = when {
            // A non-numeric balance throws NumberFormatException.
            hasTokens -> validBundles.first().attributes["balance"]?.toInt() ?: 0
            else -> 0
        }

        val issueNode = root.getChild("issue")
        val resultCode = issueNode.attributes["result"]
        // A result of "0" maps to mayTrial and "10" to isPaid; any other or missing code leaves
        // both false.
        val grantedAccess = resultCode == "0"
        val requiresPayment = resultCode == "10"
        val formattedPrice = root.getChild("issue").attributes["price-formatted"]

        val productsNode = root.getChild("products")
        val nodes = productsNode.children
        val productList = List(nodes.size) { index ->
            val productNode = nodes[index]
            val attrs = productNode.attributes
            // Each flag is true only for the exact string "1".
            IapProduct(
                attrs["product-name"],
                attrs["sku"],
                attrs["back-issues"],
                attrs["internal-bundle-id"],
                attrs["is-subscription"] == "1",
                attrs["non-consumable"] == "1",
                attrs["is-renewable"] == "1"
            )
        }

        return IssueAccessStatus(
            mayTrial = grantedAccess,
            isPaid = requiresPayment,
            rawFlag = rawFlag,
            tokenRemaining = tokenBalance,
            hasToken = hasTokens,
            price = formattedPrice,
            products = productList.toList()
        )
    }
}
