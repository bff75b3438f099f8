/*
 * Holds an unbound reference to the flags property of q30.f_2, usable on any instance.
 */
package kotlin.metadata.serialization

val ConstructorFlagsProperty = q30.f_2::flags
