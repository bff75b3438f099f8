/*
 * Custom banner that draws itself from a DalraVanConfiguration: a gradient or solid background, an
 * SVG logo loaded through Coil, and the banner text with its color. applyConfiguration creates the
 * binder on its first call and keeps it. The layout style is therefore fixed by that first call,
 * and later style arguments have no effect. The companion extension is a shortcut that applies the
 * default style.
 */
package com.evsanor.pressreader.android.core.dalravan.presentation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.evsanor.pressreader.android.databinding.ViewDalraVanBannerBinding
import com.evsanor.pressreader.android.databinding.ViewDalraVanBannerTabletBinding
import config.DalraVanConfiguration
import app.ui.UiHelpers
import app.ui.dpToPx

internal class DalraVanBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the first applyConfiguration call. After that it holds the inflated child views
     * for the life of this view.
     */
    private var binder: DalraVanBannerBinder? = null

    fun applyConfiguration(dalraVanConfigurationItem: DalraVanConfiguration, style: Style) {
        val currentBinder = binder ?: DalraVanBannerBinder(
            context,
            this,
            style,
        ).also {
            binder = it
        }

        with(dalraVanConfigurationItem) {
            // A gradient needs both an angle and at least one color. With colors but no angle,
            // only the first color is used as a flat background. With no colors, the background is
            // left unchanged.
            if (colorAngle != null && colors.isNotEmpty()) {
                GradientDrawable(
                    when (colorAngle) {
                        0 -> GradientDrawable.Orientation.LEFT_RIGHT
                        45 -> GradientDrawable.Orientation.BL_TR
                        90 -> GradientDrawable.Orientation.BOTTOM_TOP
                        135 -> GradientDrawable.Orientation.BR_TL
                        180 -> GradientDrawable.Orientation.RIGHT_LEFT
                        225 -> GradientDrawable.Orientation.TL_BR
                        270 -> GradientDrawable.Orientation.TOP_BOTTOM
                        315 -> GradientDrawable.Orientation.TR_BL
                        else -> GradientDrawable.Orientation.LEFT_RIGHT
                    }, colors.map { Color.parseColor(it) }.toIntArray()
                ).apply {
                    // The 4 dp corner radius is converted to pixels for the current screen
                    // density. Assigning this drawable as the background replaces any earlier
                    // background.
                    cornerRadius = context.dpToPx(4)
                    background = this
                }
            } else if (colors.isNotEmpty()) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // The same applies to the gradient colors and the text color, so one bad
                // configuration value aborts the whole call.
                setBackgroundColor(Color.parseColor(colors.first()))
            }
            if (logoSvg.isNotEmpty() && currentBinder != null) {
                // The logo view depends on the layout the binder was created with
                currentBinder.run {
                    when (this.style) {
                        Style.DEFAULT -> (binding as ViewDalraVanBannerBinding).logoImageView
                        Style.TABLET_CATALOG -> (binding as ViewDalraVanBannerTabletBinding).logoImageView
                    }
                }
                    .run {
                        // A new loader with the SVG decoder is built on each call. enqueue loads
                        // the logo asynchronously. The view's current drawable stays visible as a
                        // placeholder until the SVG is decoded and set on the logo view.
                        val imageLoader = coil.ImageLoader.Builder(context)
                            .components { add(coil.decode.SvgDecoder.Factory()) }
                            .build()
                        imageLoader.enqueue(
                            coil.request.ImageRequest.Builder(context)
                                .data(logoSvg)
                                .target(this@run)
                                .placeholder(this@run.drawable)
                                .build()
                        )
                    }
            }
        }

        // The binder was assigned above, so this block always runs. The text and its color are set
        // after the background and the logo request.
        binder?.apply {
            getMainText().text = dalraVanConfigurationItem.bannerText
            getMainText().setTextColor(Color.parseColor(dalraVanConfigurationItem.textColor))
        }
    }

    enum class Style {
        DEFAULT,
        TABLET_CATALOG
    }

    companion object {
        fun DalraVanBannerView.applyDefaultConfiguration(configuration: DalraVanConfiguration) {
            this.applyConfiguration(
                dalraVanConfigurationItem = configuration,
                style = Style.DEFAULT,
            )
        }
    }
}
