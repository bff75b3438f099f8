package app.catalog.ui

import app.subscription.PaymentViewModel
import com.android.billingclient.api.Purchase
import timber.log.Timber
import androidx.compose.runtime.MutableState
import catalog.items.CatalogTopLevelFilterItem

// Helpers of ActionDispatcher's file whose lambdas (the class's other kinds) no code in this part of the program
// calls or constructs, kept verbatim.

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

