/*
 * A stateless function object that turns a KotlinType into its toString text.
 */
package app.typing

object ToStringLambda : (KotlinType) -> String {
    override fun invoke(p1: KotlinType): String = p1.toString()
}
