package app.download2

import app.items.ListItem
import catalog3.ImageInfo
import com.google.gson.Gson
import com.google.gson.JsonElement
import app.listing.AccountItem

// Variants of SelectorFunction that no code in this part of the program constructs, kept verbatim. Variants: 0, 1, 2.

            0 -> Unit
            // A new Gson is built on every call.
            1 -> Gson().fromJson(v as JsonElement, ListItem::class.java)
            2 -> (v as ImageInfo).value

// The else branch, kept verbatim: no code builds SelectorFunction with an AccountItem (its builders:
// variant 3 MobileRouter, variant 5 AuthorizationManager's profile refresh error; 14 and 17 pass a
// second value the class does not take).
            else -> (v as AccountItem).value
