/*
 * Navigation bar button inflated from a layout that must contain root, icon and title views and
 * may contain a badge. configure sets the id, title, icons, identity and click action, and can
 * replace the root's layout params with a top-centred wrap-content layout. setActive switches
 * between the normal and active icon and recolours the icon and title from theme attributes. The
 * active flag is kept across recreation by SavedState. Restoring calls setActive again, which uses
 * the icon ids set by configure or setImageResource.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.evsanor.pressreader.android.R
import app.di5.AppContainer
import app.navigation2.NavigationBar
import theme.ThemeAttrResolver
import app.text.util.DeviceInfo

open class NavigationBarButton constructor(
    context: Context, attrs: AttributeSet?, layoutId: Int = R.layout.navigation_bar_button
) : LinearLayout(context, attrs) {

    /**
     * Assigned only by configure.
     */
    var buttonName: NavigationBar.ButtonName? = null
        private set
    var buttonInfo: NavigationBar.ButtonLabels? = null
    private var iconResId: Int = 0
    private var activeIconResId: Int = 0
    var clickAction: OnClickListener? = null
    /**
     * Read once, when the button is constructed. Buttons that already exist do not see later
     * changes to this setting.
     */
    private val iconsPreTinted = AppContainer.getInstance().userSettings.isIconsPreTinted

    private var active: Boolean = false
    val isActive: Boolean
        get() = active
    private val rootView: View // nonNull
    private val iconView: ImageView // nonNull
    private val titleView: TextView // nonNull
    /**
     * Looked up with plain findViewById, so it is null when the layout has no badge.
     */
    private val badgeView: View?

    private inline fun <reified T : View> View.requiredView(id: Int): T =
            findViewById(id)

    init {
        LayoutInflater.from(context).inflate(layoutId, this, true)
        rootView = requiredView(R.id.root_view)
        iconView = requiredView(R.id.icon)
        titleView = requiredView(R.id.title)
        badgeView = findViewById(R.id.badge)

        // Forwards each click to whatever clickAction holds at click time, so setAction can
        // replace the action without re-registering a listener.
        rootView.setOnClickListener { clickAction?.onClick(it) }
        // The button takes the root view's layout params from the inflated layout as its own.
        layoutParams = rootView.layoutParams
    }

    /**
     * Runs setAction and setTitle, then stores the identity and both icon ids and shows the normal
     * icon. An active state set earlier keeps its colours but loses its active icon.
     */
    open fun configure(
            id: Int, screen: NavigationBar.ButtonName?,
            titleRes: Int, iconResId: Int, activeIconResId: Int,
            forceAlign: Boolean, listener: OnClickListener?,
            info: NavigationBar.ButtonLabels?
    ) {
        setId(id)
        setAction(listener)
        setTitle(titleRes)
        buttonName = screen
        buttonInfo = info
        this.iconResId = iconResId
        this.activeIconResId = activeIconResId
        iconView.setImageResource(iconResId)

        // Extra-large tablets get an 8 dp bottom margin and other devices 4 dp. The button then
        // takes the new params as well.
        if (forceAlign) {
            val isAndroidTV = DeviceInfo.isXLargeTablet()
            rootView.layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = DeviceInfo.dpToPx(if (isAndroidTV) 8 else 4)
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
            layoutParams = rootView.layoutParams
        }
    }

    /**
     * The cast throws ClassCastException for any state that is not a SavedState.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        state as SavedState
        super.onRestoreInstanceState(state.superState)
        setActive(state.active)
    }

    override fun onSaveInstanceState(): Parcelable =
            super.onSaveInstanceState().let { superState ->
                SavedState(superState).apply {
                    active = this@NavigationBarButton.active
                }
            }

    fun setAction(onClickAction: OnClickListener?) {
        clickAction = onClickAction
    }

    fun setActive(value: Boolean) {
        val resources = context.resources

        // Each colour comes from a theme attribute with a colour resource as fallback. The
        // resolved value is read as a colour resource id.
        val activeColor = ResourcesCompat.getColor(resources, ThemeAttrResolver.resolve(context, R.attr.navBarButtonActive, R.color.navigation_bar_button_active), null)
        val inactiveColor = ResourcesCompat.getColor(resources, ThemeAttrResolver.resolve(context, R.attr.navBarButtonInactive, R.color.navigation_bar_button_inactive), null)
        val iconRes = if (value) activeIconResId else iconResId

        iconView.let {
            it.setImageResource(iconRes)
            // Pre-tinted icons keep their own colours. Otherwise the icon gets a colour filter
            // that matches the title colour.
            if (iconsPreTinted.not()) {
                it.setColorFilter(if (value) activeColor else inactiveColor)
            }
        }
        titleView.setTextColor(if (value) activeColor else inactiveColor)
        this.active = value
    }

    override fun setEnabled(enabled: Boolean) {
        // Disabled buttons are drawn at half opacity. Alpha is set on every call, so enabling the
        // button again restores full opacity.
        alpha = if (enabled) 1f else 0.5f
        super.setEnabled(enabled)
    }

    /**
     * Replaces both icon ids but always shows the normal icon, even while the button is active,
     * until setActive runs again.
     */
    fun setImageResource(resourceId: Int, activeResourceId: Int) {
        iconResId = resourceId
        activeIconResId = activeResourceId
        iconView.setImageResource(resourceId)
    }

    fun setTitle(titleRes: Int) {
        // A resource id of 0 leaves the current title unchanged.
        if (titleRes != 0) {
            titleView.setText(titleRes)
        }
    }

    class SavedState : BaseSavedState {
        var active: Boolean = false

        constructor(superState: Parcelable?) : super(superState)
        constructor(source: Parcel?, loader: ClassLoader?) : super(source, loader)
        constructor(source: Parcel?) : super(source)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            // Stored as 1 or 0 after the superclass fields. Both CREATOR paths read it back in
            // that same position.
            out.writeInt(if (active) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(value: Parcel) = SavedState(value).apply {
                    active = value.readInt() != 0
                }

                override fun createFromParcel(value: Parcel, loader: ClassLoader) = SavedState(value, loader).apply {
                    active = value.readInt() != 0
                }

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
