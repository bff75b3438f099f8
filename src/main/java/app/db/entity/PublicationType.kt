/*
 * Lists the two publication kinds, each giving its label through TypeProvider's type.
 */
package app.db.entity

import app.core.TypeProvider

enum class PublicationType(override val type: String) : TypeProvider {
    MAGAZINE("Magazine"),
    NEWSPAPER("Newspaper"),
    ;
}
