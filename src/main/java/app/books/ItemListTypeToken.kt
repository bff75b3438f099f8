/*
 * Captures ArrayList<BookItem> as a Gson type despite generic erasure.
 */
package app.books

import com.google.gson.reflect.TypeToken
import app.books2.BookItem

class ItemListTypeToken : TypeToken<ArrayList<BookItem>>()
