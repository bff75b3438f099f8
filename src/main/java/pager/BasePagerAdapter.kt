package pager

import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A PagerAdapter whose page callbacks take the ViewPager itself: the primary page and the removed
 * page are handed over without their position.
 */
abstract class BasePagerAdapter : PagerAdapter() {

    open fun setPrimaryItem(container: ViewPager, obj: Any) {}

    abstract fun instantiateItem(container: ViewPager, position: Int): Any

    abstract fun destroyItem(container: ViewPager, obj: Any)

    final override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        setPrimaryItem(container as ViewPager, obj)
    }

    final override fun instantiateItem(container: ViewGroup, position: Int): Any =
        instantiateItem(container as ViewPager, position)

    final override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        destroyItem(container as ViewPager, obj)
    }
}
