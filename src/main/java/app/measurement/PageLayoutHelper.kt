/*
 * Interprets one untyped source object in three ways: as a package fragment provider for
 * classifier lookup, as an overlay list for page geometry, or as app components for a logging
 * check. The geometry members build on rectDistance, which returns an edge gap when spans overlap
 * on one axis (isAdjacentOnAxis) and the nearest corner distance otherwise. findClosestPage ranks
 * overlays against the unit square; findNeighbor filters overlays by direction, then ranks them by
 * axis overlap, distance and alignment.
 */
package app.measurement

import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import android.util.Log
import app.descriptors.Classifier
import app.descriptors.ClassifierLookup
import app.descriptors.ClassifierLookupOwner
import app.modules.PackageFragmentProvider
import app.names.ClassId
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.newspaperview.Overlay
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Each member casts source to its own type, so calling one on a helper built for another fails
 * with ClassCastException.
 */
class PageLayoutHelper(val source: Any) : ClassifierLookup {
    override fun findClassifier(classId: ClassId): Classifier? {
        // Returns the first classifier found among the package's lookup-owning fragments, in the
        // order given, or null.
        for (fragment in DeviceInfo.getPackageFragments(source as PackageFragmentProvider, classId.packageFqName)) {
            if (fragment !is ClassifierLookupOwner) continue
            val classifier = fragment.getClassifierLookup().findClassifier(classId)
            if (classifier != null) {
                return classifier
            }
        }
        return null
    }
    
    fun findClosestPage(): Overlay? {
        var closestPage: Overlay? = null
        var distance = 0.0
        // Null or empty lists give null; an overlay touching or overlapping the unit square scores
        // 0, and ties keep the earlier overlay.
        val overlays = source as List<Overlay>?
        if (!overlays.isNullOrEmpty()) {
            for (o in overlays) {
                val d = rectDistance(o.bounds, RectF(0f, 0f, 1f, 1f))
                if (closestPage == null || distance > d) {
                    closestPage = o
                    distance = d
                }
            }
        }
        return closestPage
    }
    
    // Picks the nearest overlay lying in one of the requested directions from the given page.
    fun findNeighbor(
        page: Overlay,
        left: Boolean,
        right: Boolean,
        top: Boolean,
        bottom: Boolean
    ): Overlay? {
        // Collects every other overlay passing any requested direction test.
        val bestNeighbor = ArrayList<Overlay>()
        for (naborPage in (source as List<Overlay>)) {
            if (naborPage === page) continue
            var isNeighbor = false
            // Right needs the neighbor's right edge at or past the page's and its left edge
            // strictly past; the other tests mirror this.
            if (right && naborPage.bounds.right >= page.bounds.right && naborPage.bounds.left > page.bounds.left) {
                isNeighbor = true
            }
            if (left && naborPage.bounds.right < page.bounds.right && naborPage.bounds.left <= page.bounds.left) {
                isNeighbor = true
            }
            if (top && page.bounds.bottom >= naborPage.bounds.bottom && page.bounds.top > naborPage.bounds.top) {
                isNeighbor = true
            }
            if (bottom && page.bounds.bottom <= naborPage.bounds.bottom && page.bounds.top < naborPage.bounds.top) {
                isNeighbor = true
            }
            if (isNeighbor) {
                bestNeighbor.add(naborPage)
            }
        }
        var bestDistance: Overlay? = null
        for (i in bestNeighbor) {
            // Top or bottom compares overlap along x, left or right along y.
            val isOnXAxis = bottom || top
            if (bestDistance != null) {
                // If only one of the two overlaps the page comparably on that axis, it wins.
                if (isAdjacentOnAxis(isOnXAxis, bestDistance.bounds, page.bounds) != isAdjacentOnAxis(
                        isOnXAxis,
                        i.bounds,
                        page.bounds
                    )
                ) {
                    if (isAdjacentOnAxis(isOnXAxis, bestDistance.bounds, page.bounds)) {
                        continue
                    }
                } else {
                    val distance = rectDistance(i.bounds, page.bounds)
                    val pageDistance = rectDistance(bestDistance.bounds, page.bounds)
                    // Distances within 1 tie: moving down from a page at left 0, a candidate at
                    // left 0.5 replaces the best, otherwise the left edge nearer the page's wins,
                    // so lefts 50 and 20 pick 20.
                    if (abs(distance - pageDistance) <= 1f) {
                        if (!isOnXAxis || abs(page.bounds.left - i.bounds.left) > 1f) {
                            if (isOnXAxis || abs(page.bounds.top - i.bounds.top) > 1f) {
                                val keepBest =
                                    if (isOnXAxis && abs(page.bounds.left - i.bounds.left) <= 1f) {
                                        true
                                    } else if (!isOnXAxis && abs(page.bounds.top - i.bounds.top) <= 1f) {
                                        true
                                    } else if (isOnXAxis) {
                                        val b = bestDistance.bounds.left - page.bounds.left
                                        val d = i.bounds.left - page.bounds.left
                                        abs(b) <= abs(d)
                                    } else {
                                        val b = bestDistance.bounds.top - page.bounds.top
                                        val d = i.bounds.top - page.bounds.top
                                        abs(b) <= abs(d)
                                    }
                                if (keepBest) {
                                    continue
                                }
                            }
                        }
                    } else {
                        // Beyond the tie band the nearer candidate wins.
                        val keepBest = distance != 0.0 && (pageDistance == 0.0 || distance > pageDistance)
                        if (keepBest) {
                            continue
                        }
                    }
                }
            }
            // The first candidate starts as best.
            bestDistance = i
        }
        return bestDistance
    }
    
    val shouldLogVerbose: Boolean
        get() {
            val appComponents = source as AppComponents
            // True only for a null or empty app id with the logger's tag loggable at DEBUG.
            if (TextUtils.isEmpty(appComponents.appId)) {
                val logger = appComponents.logger
                AppComponents.ensureReady(logger)
                if (Log.isLoggable(logger.getLogTag(), Log.DEBUG)) {
                    return true
                }
            }
            return false
        }
    
    companion object {
        // Checks whether the two rectangles overlap along the given axis by a comparable amount.
        @JvmStatic
        fun isAdjacentOnAxis(isOnXAxis: Boolean, rect1: RectF, rect2: RectF): Boolean {
            val intersection: Float
            val reverseIntersection: Float
            if (isOnXAxis) {
                // Both differences are non-negative exactly when the spans overlap or touch.
                intersection = rect1.right - rect2.left
                reverseIntersection = rect2.right - rect1.left
            } else {
                intersection = rect1.bottom - rect2.top
                reverseIntersection = rect2.bottom - rect1.top
            }
            return if (intersection < 0f || reverseIntersection < 0f) {
                false
            } else {
                // For spans 0..10 and 5..20 the values 5 and 20 both exceed 1, giving true; 0..10
                // and 10..20 give 0 and 20, so an edge-only touch is false.
                abs(intersection - reverseIntersection) <= 1f || (intersection <= 1.0) == (reverseIntersection <= 1.0)
            }
        }
        
        // Gap between two rectangles, or 0 when they touch or overlap.
        @JvmStatic
        fun rectDistance(rect1: RectF, rect2: RectF): Double {
            // RectF.intersects is strict, so rects sharing only an edge fall through; they end at
            // 0 through the corner or edge checks.
            if (!RectF.intersects(rect1, rect2)) {
                // contains includes the left and top edges but not the right and bottom.
                for (corner in corners(rect2)) {
                    if (rect1.contains(corner.x, corner.y)) {
                        return 0.0
                    }
                }
                // Overlapping x spans give the vertical gap: (0,0,10,10) and (2,15,8,20) yield 15
                // minus 10, so 5.
                if (isAdjacentOnAxis(true, rect1, rect2)) {
                    if (rect1.top >= rect2.bottom) {
                        return (rect1.top - rect2.bottom).toDouble()
                    }
                    if (rect2.top >= rect1.bottom) {
                        return (rect2.top - rect1.bottom).toDouble()
                    }
                }
                if (isAdjacentOnAxis(false, rect1, rect2)) {
                    if (rect1.left >= rect2.right) {
                        return (rect1.left - rect2.right).toDouble()
                    }
                    if (rect2.left >= rect1.right) {
                        return (rect2.left - rect1.right).toDouble()
                    }
                }
                // Otherwise the least of 16 corner-pair distances: (10,10) to (13,14) gives 5 for
                // (0,0,10,10) against (13,14,20,20).
                val cornersrc = corners(rect2)
                val cornersdst = corners(rect1)
                var distance = 0.0
                for (corner1 in cornersrc) {
                    for (corner2 in cornersdst) {
                        val p1 =
                            (corner1.x - corner2.x).toDouble().pow(2.0) + (corner1.y - corner2.y).toDouble().pow(2.0)
                        
                        val d = sqrt(p1)
                        // A distance of 0 means none has been recorded yet; a coinciding pair
                        // returns 0 at once.
                        if (d > 0) {
                            if (distance != 0.0) {
                                distance = min(d, distance)
                            } else distance = d
                        } else {
                            return 0.0
                        }
                    }
                }
                return distance
            }
            return 0.0
        }
        
        /**
         * New points ordered top-left, top-right, bottom-left, bottom-right.
         */
        @JvmStatic
        fun corners(rect: RectF): Array<PointF> {
            return arrayOf(
                PointF(rect.left, rect.top),
                PointF(rect.right, rect.top),
                PointF(rect.left, rect.bottom),
                PointF(rect.right, rect.bottom)
            )
        }
    }
}
