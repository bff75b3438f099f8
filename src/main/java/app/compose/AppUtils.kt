/*
 * Gathers several unrelated helpers in one stateless singleton. It reports zero for both
 * priorities and hands Glide a PdfModelLoader for PdfModel input. It packs two floats' raw bits
 * into one Long, with the first float in the upper 32 bits and the second in the lower 32, and
 * unpacks that layout again. halfFloatPair, copyFloatPair and repackFloatPair all read Longs in
 * that layout. The rest checks lists, picks a single enum value from a set, and turns an XML
 * access response into an IssueAccessStatus.
 */
package app.compose

import app.catalog7.CatalogCommand
import com.bumptech.glide.load.model.ModelLoader as ConfigHolder
import com.bumptech.glide.load.model.MultiModelLoaderFactory as ConfigInput
import com.bumptech.glide.load.model.ModelLoaderFactory as ConfigProvider
import app.pdf2.PdfModel
import java.io.InputStream
import issueaccess.IssueAccessStatus
import app.pdf2.PdfModelLoader
import app.tag.Tagged
import app.xml.XmlNode
import com.evsanor.pressreader.android.iap.IapProduct

object AppUtils : PriorityStrategy, Tagged, ConfigProvider<PdfModel, InputStream> {
    override val priority: Int = 0
    override val minPriority: Int = 0

    /**
     * Ignores the factory input and returns a new PdfModelLoader on every call.
     */
    override fun build(input: ConfigInput): ConfigHolder<PdfModel, InputStream> = PdfModelLoader()

    override fun teardown() {}

    fun packFloats(high: Float, low: Float): Long {
        val highBits = high.toRawBits().toLong()
        val lowBits = low.toRawBits().toLong()
        // The low half is masked because toLong sign-extends. A negative low float has its sign
        // bit set, so without the mask the upper 32 bits would fill with ones and wipe out high.
        return (highBits shl 32) or (lowBits and 0xFFFFFFFFL)
    }

    fun packFloatPair(high: Float, low: Float): Long {
        val highBits = high.toRawBits().toLong()
        val lowBits = low.toRawBits().toLong()
        return (highBits shl 32) or (lowBits and 0xFFFFFFFFL)
    }

    fun halfFloatPair(packed: Long): Long {
        // Both halves are decoded, halved and packed again through packFloats. For example, a pair
        // (4f, 3f) becomes (2f, 1.5f). Taking toInt of the shifted value keeps only the low 32
        // bits, so the arithmetic shift's sign fill does no harm.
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

    fun isNotNullOrEmpty(list: List<*>?): Boolean = list != null && !list.isEmpty()

    /**
     * A null or empty list gives false before contains runs, so the !! is reached only after the
     * null check has passed.
     */
    fun containsItem(list: List<*>?, item: Any?): Boolean =
        isNotNullOrEmpty(list) && list!!.contains(item)

    /**
     * In mode, the default is previousFirst if it is available, else previousSecond, else null.
     * For example, with values {A, B}, first A and second B: an explicit B gives null, a null
     * explicit value gives A, and an explicit C gives C.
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
            // The flag is built and then negated. The method returns null exactly when the default
            // is previousFirst and the explicit value is previousSecond.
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
        // singleOrNull gives null when zero or several candidates remain. For example, {A, B, C}
        // minus B leaves two candidates and gives null, while {A, B} minus B gives A. An explicit
        // value not in the set removes nothing.
        return searchSpace.singleOrNull()
    }

    // Converts a value read as unsigned 64-bit to a double.
    fun longToDouble(bits: Long): Double {
        // The unsigned shift by 11 makes the value non-negative. Scaling by 2048 restores the high
        // bits and adding the low 11 bits restores the rest, so -1L (all bits set) becomes about
        // 1.8e19 instead of -1.0.
        return (bits ushr 11).toDouble() * 2048 + (bits and 0x7ffL)
    }

    fun parseIapState(root: XmlNode, rawFlag: CatalogCommand?): IssueAccessStatus {
        val userBundlesNode = root.getChild("user-bundles")
        // Only bundles that have a balance attribute and an is-expired value of "0" count. The
        // balance is read from the first such bundle.
        val validBundles = userBundlesNode.children.filter {
            it.attributes.containsKey("balance") && it.attributes["is-expired"] == "0"
        }

        val hasTokens = validBundles.isNotEmpty()
        val tokenBalance = when {
            // The elvis default covers only a null attribute value; a balance that is not an
            // integer makes toInt throw NumberFormatException.
            hasTokens -> validBundles.first().attributes["balance"]?.toInt() ?: 0
            else -> 0
        }

        val issueNode = root.getChild("issue")
        val resultCode = issueNode.attributes["result"]
        // A result of "0" grants access and "10" requires payment; any other code, or a missing
        // one, leaves both false.
        val grantedAccess = resultCode == "0"
        val requiresPayment = resultCode == "10"
        val formattedPrice = root.getChild("issue").attributes["price-formatted"]

        val productsNode = root.getChild("products")
        val nodes = productsNode.children
        // One IapProduct is built per products child, in order. Each flag is true only when its
        // attribute is exactly "1", so a missing attribute means false.
        val productList = List(nodes.size) { index ->
            val productNode = nodes[index]
            val attrs = productNode.attributes
            IapProduct(
                attrs["product-name"],
                attrs["sku"],
                attrs["internal-bundle-id"],
                attrs["is-subscription"] == "1",
                isNonConsumable = attrs["non-consumable"] == "1",
                isRenewable = attrs["is-renewable"] == "1"
            )
        }

        return IssueAccessStatus(
            isAccessGranted = grantedAccess,
            needPayment = requiresPayment,
            dqCommand = rawFlag,
            subscriptionBalance = tokenBalance,
            hasBalance = hasTokens,
            priceFormatted = formattedPrice,
            iapProducts = ArrayList(productList)
        )
    }
}
