package y9

/**
 * The bitmap transformation the banner images are loaded with (alone, or before RoundedCorners):
 * Glide's CenterCrop, under the name the callers use.
 */
typealias i_2 = com.bumptech.glide.load.resource.bitmap.CenterCrop
