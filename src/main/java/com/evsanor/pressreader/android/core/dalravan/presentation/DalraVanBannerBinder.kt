/*
 * Inflates the banner layout that matches the given style into the banner view and wraps the child
 * views it finds in the matching generated binding. The binding is built once, in the constructor.
 * getMainText and the banner view's logo lookup later cast it back according to style, so style
 * and binding type must always agree.
 */
package com.evsanor.pressreader.android.core.dalravan.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.databinding.ViewDalraVanBannerBinding
import com.evsanor.pressreader.android.databinding.ViewDalraVanBannerTabletBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.R.id as ViewIds

internal class DalraVanBannerBinder(
    context: Context,
    view: DalraVanBannerView,
    val style: DalraVanBannerView.Style,
) {
    /**
     * Each branch inflates with the view passed as root, so inflate returns that view itself.
     * Casting it to ConstraintLayout works because DalraVanBannerView extends ConstraintLayout.
     * The findViewById lookups search the whole hierarchy under the view, so they find the
     * children of the layout just inflated.
     */
    val binding: ViewBinding = when (style) {
        DalraVanBannerView.Style.DEFAULT -> {
            val view_co_branding_banner = LayoutInflater.from(context)
                .inflate(R.layout.view_co_branding_banner, view)
            // If a required child is missing, construction fails with a NullPointerException that
            // names the resource ID (for example the name of logoImageView). The binding is never
            // left holding a null.
            val logoImageView = view.findViewById<AppCompatImageView?>(
                ViewIds.logoImageView,
            ) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        ViewIds.logoImageView,
                    ),
                ),
            )
            val mainText = view.findViewById<TextView?>(
                ViewIds.mainText,
            ) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        ViewIds.mainText,
                    ),
                ),
            )
            ViewDalraVanBannerBinding(view_co_branding_banner as ConstraintLayout, logoImageView, mainText)
        }

        DalraVanBannerView.Style.TABLET_CATALOG -> {
            val view_co_branding_banner = LayoutInflater.from(context)
                .inflate(com.evsanor.pressreader.android.R.layout.view_co_branding_banner_tablet, view)
            val logoImageView = view.findViewById<AppCompatImageView?>(
                ViewIds.logoImageView,
            ) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        ViewIds.logoImageView,
                    ),
                ),
            )
            val mainText = view.findViewById<TextView?>(
                ViewIds.mainText,
            ) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        ViewIds.mainText,
                    ),
                ),
            )
            // The tablet layout must also contain a separator view. Without it, construction fails
            // here in the same way as the other lookups.
            val separator = view.findViewById<View?>(
                ViewIds.separator,
            ) ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        ViewIds.separator,
                    ),
                ),
            )
            ViewDalraVanBannerTabletBinding(view_co_branding_banner as ConstraintLayout, logoImageView, mainText)
        }
    }

    /**
     * Chooses the text view by style rather than by testing the binding's type. Because style is a
     * val fixed at construction, the cast always matches the branch that built the binding.
     */
    fun getMainText(): TextView = when (style) {
        DalraVanBannerView.Style.DEFAULT -> (binding as ViewDalraVanBannerBinding).mainText
        DalraVanBannerView.Style.TABLET_CATALOG -> (binding as ViewDalraVanBannerTabletBinding).mainText
    }
}
