/*
 * Orders products by orderPriority from highest to lowest, for example 3 before 1.
 */
package payment

import com.evsanor.pressreader.android.iap.IapProduct
import java.util.Comparator

class ProductPriceComparator<T> : Comparator<IapProduct> {
    override fun compare(first: IapProduct, second: IapProduct): Int {
        return compareValues(second.orderPriority, first.orderPriority)
    }
}
