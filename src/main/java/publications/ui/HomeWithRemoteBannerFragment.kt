package publications.ui

/**
 * A home child of the catalog tab that shows the host's remote banner.
 */
interface HomeWithRemoteBannerFragment {
    fun updateBanner(banner: HomeRemoteBanner)
}
