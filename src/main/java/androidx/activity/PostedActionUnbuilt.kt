package androidx.activity

import android.app.Activity
import bindings.SheetBinding
import listing.ListScreen
import reader.ReaderController
import sheets.SheetFragment

// Branches of PostedAction's kind switch that no code in this part of the program constructs, kept verbatim.

            4 -> {
                val fragment = target as SheetFragment
                val activity: Activity? = fragment.activity
                // Skips the relayout once the fragment is detached or its activity is finishing.
                if (activity != null && !activity.isFinishing) {
                    (fragment.binding() as SheetBinding).root.requestLayout()
                }
            }
            5 -> {
                (target as ListScreen.Page).update()
            }
            7 -> {
                (target as ReaderController).dismiss()
            }
