/*
 * Holds an unbound reference to the flags property of q30.u_2, usable on any instance.
 */
package kotlin.metadata.serialization

val ClassFlagsProperty = q30.u_2::flags
