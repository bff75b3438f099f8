/*
 * A closed set of actions a page link can carry: open a URL, dial a number or compose an email.
 * Each variant holds one string and compares, hashes and prints by it, so two actions are equal
 * only when they are the same variant with the same text. Because the interface is sealed, a when
 * over it can be exhaustive.
 */
package app.reading.geometry

sealed interface PageLinkAction {
    class OpenUrl(val url: String) : PageLinkAction {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The check is against this variant, so an OpenUrl never equals a DialPhone or
            // ComposeEmail that carries the same string.
            if (other !is OpenUrl) return false

            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            return url.hashCode()
        }

        override fun toString(): String {
            return "OpenUrl(url=$url)"
        }
    }

    class DialPhone(val number: String) : PageLinkAction {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DialPhone) return false

            if (number != other.number) return false

            return true
        }

        override fun hashCode(): Int {
            return number.hashCode()
        }

        override fun toString(): String {
            return "DialPhone(number=$number)"
        }
    }

    class ComposeEmail(val address: String) : PageLinkAction {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ComposeEmail) return false

            if (address != other.address) return false

            return true
        }

        override fun hashCode(): Int {
            return address.hashCode()
        }

        override fun toString(): String {
            return "ComposeEmail(address=$address)"
        }
    }
}
