/*
 * Builds the publication hub's section layouts, either from bundled raw JSON resources or from a
 * hard-coded list, and picks which one is active. Each resource-backed layout is read and parsed
 * once, on first use, through parse. The active choice is worked out again on every access from
 * the OEM explorer flag. Lookups such as isPromoteLocals always go through the active layout.
 */
package com.evsanor.pressreader.android.publications.model

import app.cache.file.IoUtils

import app.di5.AppContainer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.R

data class PubHubConfiguration(val items : List<Section>) {
    companion object {

        /**
         * The resource is opened only on first access, and use closes its stream. If parsing
         * throws, the next access tries again.
         */
        val oem_home: PubHubConfiguration by lazy {
            AppContainer.getInstance().appContext.resources.openRawResource(R.raw.home_config).use {
                parse(IoUtils.readFully(it).toString())
            }
        }
        val oem_explorer: PubHubConfiguration by lazy {
            AppContainer.getInstance().appContext.resources.openRawResource(R.raw.pubhub_config).use {
                parse(IoUtils.readFully(it).toString())
            }
        }

        val fullSdkDefault: PubHubConfiguration by lazy {
            AppContainer.getInstance().appContext.resources.openRawResource(R.raw.pubhub_config_full_sdk).use {
                parse(IoUtils.readFully(it).toString())
            }
        }

        /**
         * Items keep this list order, and each entry sets only the sort and flags it needs.
         */
        val default: PubHubConfiguration = PubHubConfiguration(
            listOf(
                Section(Type.DalraVanBanner),
                Section(Type.Recommended, sort = Sort.Order),
                Section(Type.HotSpot, sort = Sort.Order),
                Section(Type.MyPublications, sort = Sort.Order, isDrawerExpanded = true),
                Section(Type.TopNewspapers, sort = Sort.Rate),
                Section(Type.TopMagazines, sort = Sort.Rate),
                Section(Type.OnlineEditions, sort = Sort.Rate),
                Section(Type.Books, sort = Sort.Rate),
                Section(Type.Puzzles, sort = Sort.Rate, isCompact = true),
                Section(Type.LinkedServices, sort = Sort.Alpha),
                Section(Type.NorviRen, sort = Sort.Date),
                Section(Type.CategoryButtons, sort = Sort.Alpha),
                Section(Type.Categories, sort = Sort.Rate)
            )
        )

        // The bundled explorer layout replaces the built-in default when the OEM explorer is enabled.
        val pubHubConfiguration: PubHubConfiguration
            get() {
                // The flag is read on every access, so a change to it switches the result without
                // reloading anything.
                return if (AppContainer.getInstance().appConfiguration.oem.isExplorerEnabled) {
                    oem_explorer
                } else {
                    default
                }
            }

        /**
         * Takes the first section of that type in the active layout and answers false when there
         * is no such section.
         */
        fun isPromoteLocals(type: Type) =
            pubHubConfiguration.items.find { it.type == type }?.promoteLocals ?: false


        fun parse(json: String): PubHubConfiguration {
            val gson = Gson()
            return PubHubConfiguration(
                when {
                    // An empty string gives a configuration with no sections instead of reaching
                    // Gson.
                    json.isEmpty() -> emptyList<Section>()
                    // A single JSON object describes a configuration with one section.
                    json.startsWith("{") -> listOf(gson.fromJson(json, Section::class.java))
                    else -> {
                        // The anonymous TypeToken subclass keeps the List<Section> element type,
                        // which a plain class literal would lose to erasure.
                        val typeToken = object : TypeToken<List<Section>>() {}
                        gson.fromJson<List<Section>>(json, typeToken.type)
                    }
                }
            )
        }
    }
}
