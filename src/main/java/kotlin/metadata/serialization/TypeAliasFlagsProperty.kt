/*
 * Holds an unbound reference to the flags property of q30.p_2, usable on any instance.
 */
package kotlin.metadata.serialization

val TypeAliasFlagsProperty = q30.p_2::flags
