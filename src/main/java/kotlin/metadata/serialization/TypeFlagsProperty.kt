/*
 * Holds an unbound reference to the flags property of q30.o_2, usable on any instance.
 */
package kotlin.metadata.serialization

val TypeFlagsProperty = q30.o_2::flags
