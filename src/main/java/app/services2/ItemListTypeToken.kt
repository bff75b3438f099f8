/*
 * Captures List<BookPurchaseProduct> for Gson so the element type survives erasure.
 */
package app.services2

import com.google.gson.reflect.TypeToken
import app.books2.BookPurchaseProduct

class ItemListTypeToken : TypeToken<List<BookPurchaseProduct>>()
