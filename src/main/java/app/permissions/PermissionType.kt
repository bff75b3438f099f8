/*
 * Two permission kinds, PUSH and LOCATION, for callers to tell apart.
 */
package app.permissions

enum class PermissionType {
    PUSH,
    LOCATION
}
