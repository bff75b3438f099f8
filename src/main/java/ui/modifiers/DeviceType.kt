/*
 * Lists three device size classes: phone, medium tablet, large tablet.
 */
package ui.modifiers

enum class DeviceType {
	PHONE,
	TABLET_MEDIUM,
	TABLET_LARGE,
}
