package app.download2

import app.items.ListItem
import catalog3.ImageInfo
import com.google.gson.Gson
import com.google.gson.JsonElement

// Variants of SelectorFunction that no code in this part of the program constructs, kept verbatim. Variants: 0, 1, 2.

            0 -> Unit
            // A new Gson is built on every call.
            1 -> Gson().fromJson(v as JsonElement, ListItem::class.java)
            2 -> (v as ImageInfo).value
