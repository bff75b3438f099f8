/*
 * Bundles an Android Context with a Gson instance and declares no methods.
 */
package catalog3

import android.content.Context
import com.google.gson.Gson

class CatalogueStorage(
    val context: Context,
    val gson: Gson
)
