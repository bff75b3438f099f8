/*
 * Holds an unbound reference to the flags property of q30.n_2, usable on any instance.
 */
package kotlin.metadata.serialization

val PropertyFlagsProperty = q30.n_2::flags
