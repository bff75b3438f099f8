/*
 * Describes the library sign-in option. Its key and localized texts go to the base provider, and
 * the getters return the resource ids held in fields.
 */
package app.auth2

import android.content.Context
import android.content.ContextWrapper
import com.evsanor.pressreader.android.R

class LibraryAuthProvider(context: ContextWrapper) :
    BaseAuthProvider(
        "library",
        context.getString(R.string.auth_library),
        context.getString(R.string.onboarding_authorization_library)
    ) {

    @JvmField val iconRes = R.drawable.ic_library
    @JvmField val idIconRes = R.drawable.ic_library_id_icon
    @JvmField val accentColor = R.color.library_login_bg
    @JvmField val backgroundColor = R.color.library_login_bg
    @JvmField val textColor = R.color.colorOnPrimary
    @JvmField val libraryColor = R.color.library_color

    override fun getIconRes() = iconRes

    override fun getBackgroundColor() = backgroundColor

    override fun getAccentColor() = accentColor

    /**
     * The display name is the content-description string, not the name passed to the base class.
     */
    override fun getDisplayName(context: Context) = context.getString(
            R.string.onboarding_authorization_library_content_description)

    override fun getIdIconRes() = idIconRes

    override fun getTextColor() = textColor

    override fun getLibraryColor() = libraryColor
}
