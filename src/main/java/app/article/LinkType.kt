/*
 * Kinds of link target: phone, email, URL, page or unknown.
 */
package app.article

enum class LinkType {
    Phone,
    Email,
    Url,
    Page,
    Unknown;

    companion object
}
