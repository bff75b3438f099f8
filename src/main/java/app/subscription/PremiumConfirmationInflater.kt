/*
 * Inflates the premium confirmation layout and wraps its views in a PremiumConfirmationBinding.
 * invoke inflates without attaching, adds the view to the parent only when asked, and hands it to
 * bind. bind looks up each required child by id in a fixed order and stops at the first one that
 * is missing. Because it is a function object, it can serve directly as the fragment's
 * bindingInflater.
 */
package app.subscription

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.OrderImageView
import databinding.PremiumConfirmationBinding
import androidx.viewbinding.ViewBindings

object PremiumConfirmationInflater : (LayoutInflater, ViewGroup?, Boolean) -> PremiumConfirmationBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PremiumConfirmationBinding {
        // Passing the parent while not attaching lets the root take its layout params from that
        // parent; attaching is done by hand below.
        val view = inflater.inflate(R.layout.premium_confirmation, parent, false)
        if (attachToParent) {
            // Asking to attach with a null parent fails here with a NullPointerException.
            parent!!.addView(view)
        }
        return bind(view)
    }

    fun bind(rootView: View): PremiumConfirmationBinding {
        // Id of the view currently looked up, reported if it is missing
        var id = R.id.btn_action
        val btnAction: MaterialButton? = ViewBindings.findChildViewById(rootView, id)
        if (btnAction != null) {
            id = R.id.cv_image_container
            val cvImageContainer: CardView? = ViewBindings.findChildViewById(rootView, id)
            if (cvImageContainer != null) {
                id = R.id.fl_top_container
                val flTopContainer: FrameLayout? = ViewBindings.findChildViewById(rootView, id)
                if (flTopContainer != null) {
                    id = R.id.iv_order
                    val ivOrder: OrderImageView? = ViewBindings.findChildViewById(rootView, id)
                    if (ivOrder != null) {
                        id = R.id.rl_bottom_container
                        val rlBottomContainer: LinearLayout? = ViewBindings.findChildViewById(rootView, id)
                        if (rlBottomContainer != null) {
                            // The root must be a LinearLayout; any other root throws
                            // ClassCastException, and only after the five lookups above have
                            // succeeded.
                            val rootLayout = rootView as LinearLayout
                            id = R.id.tv_not_now_button
                            val tvNotNowButton: TextView? = ViewBindings.findChildViewById(rootView, id)
                            if (tvNotNowButton != null) {
                                id = R.id.tv_subtitle
                                val tvSubtitle: TextView? = ViewBindings.findChildViewById(rootView, id)
                                if (tvSubtitle != null) {
                                    id = R.id.tv_subtitle_warning
                                    val tvSubtitleWarning: TextView? = ViewBindings.findChildViewById(rootView, id)
                                    if (tvSubtitleWarning != null) {
                                        id = R.id.tv_title
                                        val tvTitle: TextView? = ViewBindings.findChildViewById(rootView, id)
                                        if (tvTitle != null) {
                                            return PremiumConfirmationBinding(
                                                rootLayout,
                                                btnAction,
                                                cvImageContainer,
                                                ivOrder,
                                                tvNotNowButton,
                                                tvSubtitle,
                                                tvSubtitleWarning,
                                                tvTitle,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every lookup stores its id first, so id names the first view not found. For example, if
        // tv_subtitle is missing, the message carries the full resource name of R.id.tv_subtitle.
        val missingId = rootView.resources.getResourceName(id)
        // A missing view ends binding with an exception instead of producing a partly filled
        // binding.
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
