/*
 * Holds an unbound reference to the flags property of q30.h_2, usable on any instance.
 */
package kotlin.metadata.serialization

val FunctionFlagsProperty = q30.h_2::flags
