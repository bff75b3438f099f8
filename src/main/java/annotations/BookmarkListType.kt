/*
 * Gives Gson the full ArrayList<BookSingleBookmark> type for list serialization.
 */
package annotations

import bookdata.BookSingleBookmark
import com.google.gson.reflect.TypeToken

class BookmarkListType : TypeToken<ArrayList<BookSingleBookmark>>()
