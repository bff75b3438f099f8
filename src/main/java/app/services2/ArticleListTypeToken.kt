/*
 * Gives Gson the full generic type ArrayList<ArticleRecord>, which erasure would otherwise lose.
 */
package app.services2

import com.google.gson.reflect.TypeToken
import app.books2.ArticleRecord
import java.util.ArrayList

class ArticleListTypeToken : TypeToken<ArrayList<ArticleRecord>>()
