/*
 * Splits the bundled app menu into the navigation bar and an overflow list. The menu JSON is read
 * from a raw resource only once, lazily, on first use of config. Both getters return null unless
 * the app configuration enables an app menu. The bar takes unfolded items up to one less than
 * max_nav_bar_items and then adds More. The folded list gets the remaining unfolded items,
 * followed by the folded ones.
 */
package com.evsanor.pressreader.android.publications.model

import android.util.TypedValue
import app.cache.file.IoUtils
import app.di5.AppContainer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.R

data class NavBarConfiguration(
    val items: List<MenuItem>
) {
    companion object {

        // Loaded once from the bundled app menu resource
        private val config: NavBarConfiguration by lazy {
            AppContainer.getInstance().appContext.resources.openRawResource(R.raw.app_menu)
                .use { stream -> parse(IoUtils.readFully(stream).toString()) }
        }

    private fun parse(value: String): NavBarConfiguration {
        // Skips Gson on empty input and gives an empty configuration instead.
        if (value.isEmpty()) {
            return NavBarConfiguration(emptyList())
        }
        val typeToken = object : TypeToken<List<MenuItem>>() {}.type
        return Gson().fromJson<List<MenuItem>>(value, typeToken).let(::NavBarConfiguration)
    }

        fun getNavBarItems(): List<MenuItem>? {
            if (isConfigExists()) {
                val max = TypedValue()
                AppContainer.getInstance().appContext.resources.getValue(
                    R.integer.max_nav_bar_items,
                    max,
                    true
                )

                return mutableListOf<MenuItem>().apply {
                    // With max 5 and 7 unfolded items, the first 4 are shown and More is added, so
                    // the bar holds 5 entries.
                    addAll(config.items.filter { !it.isFolded }.take(max.data - 1))
                    // Add "More" Button
                    add(MenuItem(MenuItemType.MORE, null, null, null, false))
                }
            }
            return null
        }

        fun getFoldedItems(): List<MenuItem>? {
            if (isConfigExists()) {
                val max = TypedValue()
                AppContainer.getInstance().appContext.resources.getValue(
                    R.integer.max_nav_bar_items,
                    max,
                    true
                )

                return mutableListOf<MenuItem>().apply {
                    // Drops the same count that getNavBarItems takes, so each unfolded item lands
                    // in exactly one of the two lists.
                    addAll(config.items.filter { !it.isFolded }.drop(max.data - 1))
                    addAll(config.items.filter { it.isFolded })
                }
            }
            return null
        }

        fun isConfigExists(): Boolean {
            return AppContainer.getInstance().appConfiguration.navigation.hasAppMenu
        }
    }
}
