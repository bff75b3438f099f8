// Library code moved verbatim from ArticleImageGallery.java: the bodies of PagerAdapter.notifyDataSetChanged()
// and ViewPager.fakeDragBy(float) that R8 had inlined there (the gallery now calls the served library's methods).

final class ArticleImageGalleryLibCopy {
    void notifyDataSetChanged() {
                synchronized (adapter) {
                    if (adapter.mViewPagerObserver != null) {
                        adapter.mViewPagerObserver.onChanged();
                    }
                }
                adapter.mObservable.notifyChanged();
    }

    void fakeDragBy() {
                if (!viewPager.mFakeDragging) {
                    throw new IllegalStateException("No fake drag in progress. Call beginFakeDrag first.");
                } else {
                    if (viewPager.mAdapter != null) {
                        viewPager.mLastMotionX += dragPixelAmount;
                        float oldScrollX = (float) viewPager.getScrollX();
                        float scrollX = oldScrollX - dragPixelAmount;
                        int width = viewPager.getClientWidth();
                        float leftBound = (float) width * viewPager.mFirstOffset;
                        float rightBound = (float) width * viewPager.mLastOffset;
                        ViewPager.ItemInfo firstItem = (ViewPager.ItemInfo) viewPager.mItems.get(0);
                        ViewPager.ItemInfo lastItem = (ViewPager.ItemInfo) viewPager.mItems.get(viewPager.mItems.size() - 1);
                        // The pager's outer offsets apply only when the first and last adapter
                        // pages are laid out. Otherwise the scroll is clamped to the farthest
                        // laid-out item, so it never passes views that do not exist yet.
                        if (firstItem.position != 0) {
                            leftBound = firstItem.offset * (float) width;
                        }

                        if (lastItem.position != viewPager.mAdapter.getCount() - 1) {
                            rightBound = lastItem.offset * (float) width;
                        }

                        if (scrollX < leftBound) {
                            scrollX = leftBound;
                        } else if (scrollX > rightBound) {
                            scrollX = rightBound;
                        }

                        // scrollTo takes whole pixels, so the fraction is carried in mLastMotionX.
                        // At 1234.6, scrollTo gets 1234 and 0.6 carries forward.
                        viewPager.mLastMotionX += scrollX - (float) ((int) scrollX);
                        viewPager.scrollTo((int) scrollX, viewPager.getScrollY());
                        viewPager.pageScrolled((int) scrollX);
                        long time = SystemClock.uptimeMillis();
                        // Action 2 is ACTION_MOVE. The tracker needs these moves so endFakeDrag
                        // can compute a fling velocity.
                        MotionEvent ev = MotionEvent.obtain(viewPager.mFakeDragBeginTime, time, 2, viewPager.mLastMotionX, 0.0F, 0);
                        viewPager.mVelocityTracker.addMovement(ev);
                        ev.recycle();
                    }

                }
    }
}
