package publications.ui

/**
 * A banner that the catalog tab's host hands to its home child (see HomeWithRemoteBannerFragment).
 */
interface HomeRemoteBanner
