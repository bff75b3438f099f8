/*
 * Holds an unbound reference to the flags property of q30.r_2, usable on any instance.
 */
package kotlin.metadata.serialization

val ValueParameterFlagsProperty = q30.r_2::flags
