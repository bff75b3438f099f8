/*
 * Builds a search field with a leading icon, a close button and a progress indicator, styled from
 * the searchView attributes. The two-argument constructor reads those attributes first, then
 * inflates publication_search_view and applies the colors, backgrounds and typeface to the new
 * children. It also attaches focus, text, editor-action and key listeners that are given this
 * view. updateIconAndBackground switches between the focused and unfocused looks, and delayed work
 * is posted to a handler on the main looper.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import app.onboarding.ViewClickListener
import com.evsanor.pressreader.android.R
import app.text.util.DeviceInfo
import app.callbacks4.ClickDispatcher
import app.callbacks3.ClickHandler
import app.ui.callbacks.AttrIds
import app.callbacks6.SearchEnterKeyListener
import app.callbacks6.SearchFocusListener

class SearchView : RelativeLayout {

    lateinit var searchEditText: EditText
    internal lateinit var searchClose: ImageView
    lateinit var searchMagIcon: ImageView
    internal lateinit var progressIndicator: View
    /**
     * The background used while the field is focused or holds text. If no focused drawable is
     * styled, it is the same as the unfocused one.
     */
    internal var focusedBackground: Drawable? = null
    internal var unfocusedBackground: Drawable? = null
    private var hintTextColor: Int = 0
    private var iconTintColor: Int = 0
    internal var typeface: Typeface? = null

    @JvmField
    var listener: SearchListener? = null
    /**
     * Bound to the main looper, so posted focus work runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    interface SearchListener {
        fun onSearchSubmitted()
        fun onQueryChanged(query: String)
        fun onCloseClicked()
    }

    var forceShowBackIcon = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only this constructor inflates the layout and sets the lateinit views. A view created
     * through the three-argument constructor alone has none of them set.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1) {
        var foregroundDefaultColor: Int = -1
        val a = context.theme.obtainStyledAttributes(attrs, AttrIds.searchView, 0, 0)
        try {
            unfocusedBackground = if (a.hasValue(6)) {
                a.getDrawable(6)
            } else {
                null
            }
            // Falls back to the bundled white background when that attribute is not styled, so
            // unfocusedBackground is non-null before focusedBackground copies it.
            if (unfocusedBackground == null) {
                unfocusedBackground = resources.getDrawable(R.drawable.search_white_bg, null)
            }
            focusedBackground = unfocusedBackground
            foregroundDefaultColor = if (a.hasValue(17)) {
                a.getColor(17, 0)
            } else {
                // Without a styled color, tablets get opaque black text and other devices get -1.
                if (DeviceInfo.isTablet()) 0xFF000000.toInt() else -1
            }
            // These overrides run after focusedBackground was copied, so if no focused drawable is
            // styled it keeps the default unfocused look.
            if (a.hasValue(5)) {
                unfocusedBackground = a.getDrawable(5)
            }
            if (a.hasValue(4)) {
                focusedBackground = a.getDrawable(4)
            }
            if (a.hasValue(7)) {
                a.getDrawable(7)
            }
            hintTextColor = a.getColor(12, resources.getColor(R.color.search_hint_color))
            a.getColor(11, resources.getColor(R.color.search_hint_color_focused))
            iconTintColor = if (a.hasValue(13)) {
                a.getColor(13, 0)
            } else {
                androidx.core.content.ContextCompat.getColor(context, R.color.local_store_search_back_icon_color)
            }
            if (a.hasValue(8)) {
                val searchViewBackground = a.getDrawable(8)
                background = searchViewBackground
            }
            if (a.hasValue(0)) {
                typeface = androidx.core.content.res.ResourcesCompat.getFont(context, a.getResourceId(0, 0))
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle()
        }

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.publication_search_view, this)

        searchEditText = findViewById(R.id.et_search_view)
        searchClose = findViewById(R.id.searchClose)
        searchMagIcon = findViewById(R.id.search_mag_icon)
        progressIndicator = findViewById(R.id.loading_indicator)

        // The field starts with the unfocused look; updateIconAndBackground switches it later.
        searchEditText.background = unfocusedBackground
        searchMagIcon.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_ATOP)
        // A boolean resource decides whether the close button gets the same tint as the search
        // icon.
        if (resources.getBoolean(R.bool.publications_search_tint_close_button)) {
            searchClose.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_ATOP)
        }

        if (typeface != null) {
            searchEditText.typeface = typeface
        }
        searchEditText.setTextColor(foregroundDefaultColor)
        searchEditText.setHintTextColor(hintTextColor)
        searchEditText.hint = "${context.getString(R.string.search_local_store)}..."
        searchMagIcon.setOnClickListener(ViewClickListener(2, this))
        searchEditText.onFocusChangeListener = SearchFocusListener(this)

        searchClose.setOnClickListener(ClickHandler(2, this))

        searchEditText.addTextChangedListener(SearchTextWatcher(this))

        searchEditText.setOnEditorActionListener(SearchActionListener(this))

        searchEditText.setOnKeyListener(SearchEnterKeyListener(this))
    }

    fun setSearchIconClickListener(callback: () -> Unit) {
        // Replaces the click listener the constructor put on the icon.
        searchMagIcon.setOnClickListener { callback() }
    }

    /** The close button's click runs [callback] (in place of its own clearing). */
    fun setCloseClick(callback: () -> Unit) {
        searchClose.setOnClickListener { callback() }
    }

    /** True while the soft keyboard shows. */
    val isKeyboardVisible: Boolean
        get() = androidx.core.view.ViewCompat.getRootWindowInsets(this)
            ?.isVisible(androidx.core.view.WindowInsetsCompat.Type.ime()) == true

    var showBackIcon = true

    companion object {
        const val UNSET_VALUE = 0
    }

    fun requestSearchFocus() {
        searchEditText.requestFocus()
        // Focus is taken at once, and the follow-up action is posted to the main looper 300 ms
        // later.
        handler.postDelayed(androidx.activity.PostedAction(2, this), 300L)
    }

    fun clearSearchFocus() {
        // Does nothing when the field is not focused, so repeated calls neither hide the keyboard
        // again nor post again.
        if (searchEditText.hasFocus()) {
            searchEditText.clearFocus()
            hideKeyboard()
            handler.post(androidx.activity.DeferredAction(kind = 3, target = this))
        }
    }

    fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(searchEditText.windowToken, 0)
    }

    fun updateIconAndBackground() {
        val hasFocus = searchEditText.hasFocus()
        // The field counts as active when it is focused or holds text. For example, an unfocused
        // field containing "abc" still gets the focused background.
        val showBackBtn = searchEditText.text.run {
            val count: Int = this?.length ?: 0
            hasFocus || count > 0
        }

        searchEditText.apply {
            background = if (showBackBtn) focusedBackground else unfocusedBackground
        }
        // forceShowBackIcon overrides showBackIcon; otherwise the back arrow shows only while the
        // field is active and showBackIcon is true. The arrow is tinted with iconTintColor and the
        // search icon with the hint color.
        if (forceShowBackIcon || (showBackBtn && showBackIcon)) {
            searchMagIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
            searchMagIcon.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            searchMagIcon.setImageResource(R.drawable.ic_search)
            searchMagIcon.setColorFilter(hintTextColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun setText(query: String?) {
        searchEditText.setText(query)
        // Moves the cursor to the end of the new text. A null query clears the field and puts the
        // cursor at 0.
        searchEditText.setSelection(query?.length ?: 0)
    }

    fun setHint(stringId: Int) {
        searchEditText.setHint(stringId)
    }

    fun setInProgress(inProgress: Boolean) {
        progressIndicator.visibility = if (inProgress) View.VISIBLE else View.GONE
        // The close button shows only when no progress is displayed and the field has text. An
        // empty field, or a search in progress, hides it.
        val isClearButtonShown = !inProgress && searchEditText.text.isNotEmpty()
        searchClose.visibility = if (isClearButtonShown) View.VISIBLE else View.GONE
    }
}
