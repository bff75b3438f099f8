package widgets

/**
 * What the publications toolbar is given for its web view banner (bindFilter/applyFilters): the
 * toolbar only checks that one is present before it needs its banner view; every caller today
 * passes none.
 */
class WebBannerInfo
