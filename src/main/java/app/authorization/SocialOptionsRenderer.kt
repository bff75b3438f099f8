package app.authorization

import android.content.Context
import auth.AuthProvider
import auth.EmailAuthProvider
import java.text.Collator

/**
 * Orders the sign-in options before they are laid out: the social providers by their display
 * name, and the email option after them.
 */
class SocialOptionsRenderer(private val context: Context) : Comparator<AuthProvider> {
    private val collator = Collator.getInstance()

    override fun compare(a: AuthProvider, b: AuthProvider): Int {
        val aEmail = a is EmailAuthProvider
        val bEmail = b is EmailAuthProvider
        if (aEmail != bEmail) return if (aEmail) 1 else -1
        return collator.compare(a.getDisplayName(context).orEmpty(), b.getDisplayName(context).orEmpty())
    }
}
