/*
 * Shared function giving an OutlinedRectangle's vertical extent as bottom minus top, e.g. 40 − 10
 * = 30.
 */
package app.animation2

class WidthSelector : Function1<OutlinedRectangle, Int> {
    companion object {
        val instance = WidthSelector()
    }
    override fun invoke(item: OutlinedRectangle): Int {
        val bounds = item.bounds
        return bounds.bottom - bounds.top
    }
}
