/*
 * Shows a purchase confirmation dialog whose image, texts and buttons depend on an integer type
 * argument. bindView first copies the fragment arguments into the shared CheckoutViewModel. It
 * then fills the layout for the chosen type, and finally picks the action button label and the
 * not-now button's visibility from hasCompleteInfo. The view model is created lazily from
 * viewModelFactory, which onCreate assigns from the cached session, so that assignment has to
 * happen before viewModel is first read.
 */
package app.subscription

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.fragments.BaseDialogBindingFragment
import databinding.PremiumConfirmationBinding
import app.util.AppUtils
import app.imageloader.ImageLoaderManager
import app.imageloader.ImageSizes
import app.imageloader.IssueThumbnailParams
import app.text.util.DeviceInfo as DisplayUtils
import app.arguments.BundleEnumReader
import app.puzzles.ActionClickListener
import app.puzzles.NavigationClickListener
import colors.ColorUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class PremiumConfirmationFragment : BaseDialogBindingFragment<PremiumConfirmationBinding>() {
    override val bindingInflater = PremiumConfirmationInflater

    /**
     * Stays unassigned when there is no cached session during onCreate, and reading viewModel then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    val viewModel: CheckoutViewModel by viewModels { viewModelFactory }

    override fun bindView(viewBinding: PremiumConfirmationBinding) {
        val newspaperInfo = arguments?.getParcelable<NewspaperInfo>("NEWSPAPER_INFO")
        val issueSchedule = arguments?.let { BundleEnumReader.readEnum(it, "ISSUE_SCHEDULE_KEY") }
        // A missing key and a missing bundle both give canBuy true, and canRestore below falls
        // back to false in the same way.
        val canBuy = arguments?.getBoolean("SKIP_DOWNLOAD", true) ?: true
        val canRestore = arguments?.getBoolean("SHOW_CANCELATION_WARNING", false) ?: false

        viewModel.apply {
            this.newspaperInfo = newspaperInfo
            paymentConfig = issueSchedule
            this.canBuy = canBuy
            this.canRestore = canRestore
        }

        // A missing key yields 0 and so the premium layout, while a missing bundle yields null,
        // which matches no branch.
        val type = arguments?.getInt("PremiumConfirmationFragmentType", 0)

        // 0: premium, 1: issue subscription, 2: single issue; anything else leaves the layout as is
        when (type) {
            1 -> {
                loadNewspaperCover()
                binding.tvTitle.setText(R.string.premium_confirmation_issue_subscription)
                // The subtitle is replaced only when a payment configuration was read from the
                // arguments.
                viewModel.paymentConfig?.let {
                    binding.tvSubtitle.text = getString(
                        R.string.premium_confirmation_subscribing_subtitle_format,
                        it.toString(requireContext())
                    )
                }
                if (viewModel.canRestore) {
                    binding.tvSubtitleWarning.setText(R.string.premium_confirmation_warning)
                }
            }

            2 -> {
                loadNewspaperCover()
                binding.tvTitle.setText(R.string.premium_confirmation_single_issue)
            }

            0 -> {
                binding.ivOrder.setImageResource(R.drawable.premium_confirmation_logo)
                binding.ivOrder.setColorFilter(
                    ColorUtils.Compat.getColor(requireContext(), R.color.premium_confirmation_logo_color_filter)
                )
                // The image gets a fixed size of 126 by 149 dp, converted to pixels for the layout
                // params.
                binding.ivOrder.layoutParams.width = DisplayUtils.dpToPx(126)
                binding.ivOrder.layoutParams.height = DisplayUtils.dpToPx(149)
                binding.tvTitle.setText(R.string.premium_confirmation_premium)
                binding.tvSubtitle.setText(R.string.premium_confirmation_premium_subtitle)
                if (viewModel.canRestore) {
                    binding.tvSubtitleWarning.setText(R.string.premium_confirmation_warning)
                }
            }
        }

        // Incomplete info shows the continue label and hides the not-now button with INVISIBLE,
        // which still keeps its space. Complete info shows the open label together with that
        // button.
        viewModel.hasCompleteInfo().let {
            val btnRes = if (!it) {
                R.string.premium_confirmation_continue
            } else {
                R.string.menu_issue_open
            }
            binding.btnAction.setText(btnRes)
            binding.tvNotNowButton.visibility = if (!it) View.INVISIBLE else View.VISIBLE
        }

        binding.btnAction.setOnClickListener(ActionClickListener(6, this))
        binding.tvNotNowButton.setOnClickListener(NavigationClickListener(this, 1))
    }

    /**
     * Does nothing without complete info, which leaves the image as the layout defines it.
     * Otherwise it loads a thumbnail into OrderImageTarget for a NewspaperInfo rebuilt from only
     * the title and date, requested at 164 dp height passed through ImageSizes.snapHeight.
     */
    fun loadNewspaperCover() {
        viewModel.apply {
            if (!hasCompleteInfo()) return
            val newspaperInfo = NewspaperInfo.create(
                viewModel.newspaperInfo?.title,
                viewModel.newspaperInfo?.date,
            )
            IssueThumbnailParams(newspaperInfo)
                .apply {
                    size = ImageSizes.snapHeight(DisplayUtils.dpToPx(164))
                    scaleMode = ImageLoaderManager.ScaleMode.None
                    resetImage = true
                }
                .loadThumbnail(binding.cvImageContainer)
                .into(OrderImageTarget(binding))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.cachedSession?.let { viewModelFactory = it.mapProvider.get() }
    }
}
