/*
 * Holds an unbound reference to the flags property of q30.q_2, usable on any instance.
 */
package kotlin.metadata.serialization

val PackageFlagsProperty = q30.q_2::flags
