package app.catalog.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.subscription.PaymentViewModel
import catalog.items.CatalogTopLevelFilterItem
import com.android.billingclient.api.Purchase
import timber.log.Timber

/** Запоминает выбранный фильтр верхнего уровня */
internal fun selectTopLevelFilter(
    selectedFilter: MutableState<CatalogTopLevelFilterItem>
): (CatalogTopLevelFilterItem, r1.c_2) -> Unit = { filter, _ ->
    selectedFilter.value = filter
}

/** Обрабатывает покупку, только если она относится к текущему продукту */
internal fun PaymentViewModel.onPurchaseUpdated(): (Purchase, Boolean) -> Unit = { purchase, isNew ->
    if (purchase.b().firstOrNull() == productId) {
        // Only the first product id is compared with productId, but all of them are logged. An
        // empty product list gives null and is skipped unless productId is null.
        Timber.tag("IAP").d("purchased products: ${purchase.b().joinToString()} ${purchase.a()}")
        handlePurchase(purchase, isNew, false)
    }
}

/** Заголовок фильтра верхнего уровня */
internal fun topLevelFilterTitle(
    item: CatalogTopLevelFilterItem
): @Composable () -> Unit = {
    Text(
        text = item.title,
        style = MaterialTheme.typography.titleLarge,
    )
}

/**
 * The compiled composable lambdas of this file's helpers; kind 2 is the top-level filter title of
 * [target] (a CatalogTopLevelFilterItem), as the filter popup's header shows it.
 */
class ActionDispatcher(private val kind: Int, private val target: Any?) : (androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            (topLevelFilterTitle(target as CatalogTopLevelFilterItem) as Function2<androidx.compose.runtime.Composer, Int, Unit>).invoke(composer, 0)
        }
    }
}
