/*
 * Gives Gson the full ArrayList<BookSingleHighlight> type for list serialization.
 */
package annotations

import bookdata.BookSingleHighlight
import com.google.gson.reflect.TypeToken

class HighlightListType : TypeToken<ArrayList<BookSingleHighlight>>()
