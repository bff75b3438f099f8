/*
 * One function object whose behaviour is picked by caseId, with captured holding that case's
 * input. Case 0 turns a type into text through a captured function. Case 1 registers a parameter
 * named by captured, with standard qualifiers. Any other id builds a hidden deprecation annotation
 * for a redundant List member.
 */
package app.typing

class SwitchLambda(val caseId: Int, val captured: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (caseId) {
            0 -> {
                // The !! throws NullPointerException when the argument is null.
                val type = (p1 as KotlinType?)!!
                @Suppress("UNCHECKED_CAST")
                (captured as (KotlinType) -> Any).invoke(type).toString()
            }

            1 -> {
                val builder = p1 as common.SignatureEnhancementBuilder.ClassEnhancementBuilder.FunctionEnhancementBuilder
                builder.parameter(captured as String, common.Qualifiers.standard, common.Qualifiers.standard)
                Unit
            }

            else -> {
                // Expects a pair of member name and replacement name; for example, ("getFirst",
                // "first") gives a replaceWith of "first()".
                val pair = p1 as Pair<*, *>
                val name = pair.first as String
                val replacement = pair.second as String
                val module = (captured as builtins.MappedMembers).module
                val message = androidx.car.app.model.AppHelpers.c(
                    "'", name,
                    "()' member of List is redundant in Kotlin and might be removed soon. Please use '", replacement,
                    "()' stdlib extension instead"
                )
                val replaceWith = text.Strings.concat(replacement, "()")
                val list = listOf(meta.DeprecationFactory.create(module.builtIns, message, replaceWith, "HIDDEN"))
                if (list.isEmpty()) meta.AnnotationGroup.Companion.empty else meta.ListAnnotationGroup(list)
            }
        }
    }
}
