/*
 * A reusable settings row that shows a title, an optional description and an optional checkbox.
 * XML attributes set the initial content, and setters change it later. Row taps and checkbox
 * changes go to two nullable lambdas, which are read at event time, so callers can assign them
 * after construction. setCheckedSilently lets code update the checkbox without notifying
 * checkBoxChangedListener.
 */
package com.evsanor.pressreader.android.settings.ui.view

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.evsanor.pressreader.android.R
import databinding.ItemSettingsBinding
import feedback.SettingsItemAttrs

class SettingsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    CompoundButton.OnCheckedChangeListener {

    private val binding: ItemSettingsBinding =
        ItemSettingsBinding.inflate(LayoutInflater.from(context), this)

    var itemClickListener: (() -> Unit)? = null

    var checkBoxChangedListener: ((isChecked: Boolean) -> Unit)? = null

    init {
        isClickable = true
        isFocusable = true
        setBackgroundResource(R.drawable.bg_settings_item)
        setupAttributes(attrs)

        // The lambda is looked up on each click, so a listener assigned after construction still
        // fires.
        setOnClickListener { itemClickListener?.invoke() }
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        // When no attributes are given, nothing is hidden and the checkbox stays visible but has
        // no change listener.
        attrs?.let {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, SettingsItemAttrs.styleable)
            // Indices 2, 1 and 0 follow the order of SettingsItemAttrs.styleable. A missing
            // reference returns ID_NULL, which hides the view.
            val titleResource = typedArray.getResourceId(2, Resources.ID_NULL)
            if (titleResource != Resources.ID_NULL) {
                binding.tvTitle.isVisible = true
                binding.tvTitle.text = context.getString(titleResource)
            } else {
                binding.tvTitle.isVisible = false
            }
            val descriptionResource = typedArray.getResourceId(1, Resources.ID_NULL)
            if (descriptionResource != Resources.ID_NULL) {
                binding.tvDescription.isVisible = true
                binding.tvDescription.text = context.getString(descriptionResource)
            } else {
                binding.tvDescription.isVisible = false
            }
            // When the flag is absent or false, the checkbox is hidden and never gets this view as
            // its listener.
            val isCheckBoxAvailable = typedArray.getBoolean(0, false)
            if (isCheckBoxAvailable) {
                binding.checkbox.setOnCheckedChangeListener(this)
            } else {
                binding.checkbox.isVisible = false
            }

            // A checkbox row with no description gets the compact vertical padding.
            if (isCheckBoxAvailable && descriptionResource == Resources.ID_NULL) {
                val paddingVertical = resources.getDimensionPixelOffset(R.dimen.margin_0x5)
                val paddingHorizontal = resources.getDimensionPixelOffset(R.dimen.margin_2x)
                binding.llContainer.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
            }

            // Called after the last attribute read, because a recycled TypedArray must not be
            // read.
            typedArray.recycle()
        }
    }

    /**
     * Fires for user taps and for setChecked, but not for setCheckedSilently.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        checkBoxChangedListener?.invoke(isChecked)
    }

    @Suppress("unused")
    fun setChecked(isChecked: Boolean) {
        binding.checkbox.isChecked = isChecked
    }

    /**
     * The listener is detached around the change so checkBoxChangedListener does not hear it, then
     * this view is reattached. This also attaches the listener to a checkbox the attributes had
     * hidden.
     */
    fun setCheckedSilently(isChecked: Boolean) {
        binding.checkbox.setOnCheckedChangeListener(null)
        binding.checkbox.isChecked = isChecked
        binding.checkbox.setOnCheckedChangeListener(this)
    }

    fun setTitle(title: String) {
        binding.tvTitle.isVisible = true
        binding.tvTitle.text = title
    }

    /**
     * Null hides the description. Any other value, including an empty string, shows it.
     */
    fun setDescription(description: String?) {
        if (description == null) {
            binding.tvDescription.isVisible = false
        } else {
            binding.tvDescription.isVisible = true
            binding.tvDescription.text = description
        }
    }

    fun setDescription(description: Spanned?) {
        if (description == null) {
            binding.tvDescription.isVisible = false
        } else {
            binding.tvDescription.isVisible = true
            binding.tvDescription.text = description
        }
    }

    @Suppress("unused")
    fun setDescription(@StringRes description: Int) {
        binding.tvDescription.run {
            visibility = View.VISIBLE
            text = resources.getText(description)
        }
    }

    /**
     * Turning clickability off stops taps from reaching itemClickListener. The row's own enabled
     * state is left unchanged.
     */
    fun setSettingEnabled(isEnabled: Boolean) {
        isClickable = isEnabled
        isFocusable = isEnabled
        binding.tvTitle.isEnabled = isEnabled
        binding.tvDescription.isEnabled = isEnabled
        binding.checkbox.isEnabled = isEnabled
    }
}
