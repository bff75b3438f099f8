/*
 * Builds Glide bitmap requests for the first-page thumbnail of one issue. findAvailableService
 * picks a service with a non-empty thumbnail base URL, and buildThumbnailQuery writes the query
 * from the issue's cid, date, versions and size. The load methods pass both to
 * ThumbnailItem.create. Service URLs are read with blockingGet, so every load method blocks its
 * calling thread until the URL arrives.
 */
package app.imageloader

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import androidx.car.app.model.AppHelpers
import app.data.ImageUrls
import app.di5.AppContainer
import app.thumbnail.ThumbnailItem
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Builds Glide thumbnail requests for one issue; a positive size adds a width to the query.
 */
open class IssueThumbnailParams : CopyableBase {

    /**
     * The issue being described; the constructors fill it and every method reads it.
     */
    @JvmField
    val newspaper: Publication2

    /**
     * serviceId stays unset when AppHelpers.a() returns null.
     */
    constructor(item: NewspaperInfo) : this(Publication2()) {
        // The title becomes cid and the date becomes issueDate; other fields keep their
        // Publication2 defaults.
        newspaper.cid = item.title
        newspaper.issueDate = item.date
        val service = AppHelpers.a()
        if (service != null) {
            newspaper.serviceId = service.serviceId
        }
    }

    constructor(publication: Publication2) {
        this.newspaper = publication
        resetImage = true
    }

    open fun loadThumbnail(view: View): RequestBuilder<Bitmap> {
        val service = findAvailableService()
        // With no service the URL is null, and it is still passed to ThumbnailItem.create.
        val serviceUrl = service?.let { ImageUrls.getThumbnailUrls(it).blockingGet() as String? }

        val withOutVersion = Glide.with(view)
            .asBitmap()
            .load(ThumbnailItem.create(serviceUrl, buildThumbnailQuery()))

        return withOutVersion
    }

    fun loadThumbnailForActivity(activity: Activity): RequestBuilder<Bitmap> {
        val service = findAvailableService()
        val serviceUrl = service?.let { ImageUrls.getThumbnailUrls(it).blockingGet() as String? }
        return Glide.with(activity.baseContext)
            .asBitmap()
            .load(ThumbnailItem.create(serviceUrl, buildThumbnailQuery()))
    }

    fun loadThumbnailWithWidth(width: Int, view: View): RequestBuilder<Bitmap> {
        val service = findAvailableService()
        val serviceUrl = service?.let { ImageUrls.getThumbnailUrls(it).blockingGet() as String? }
        val withOutVersion = Glide.with(view)
            .asBitmap()
            .load(ThumbnailItem.create(serviceUrl, buildThumbnailQuery()))
        var modified = withOutVersion
        // For a positive width, the width-sized request becomes Glide's thumbnail: it loads
        // alongside the full request and is shown until the full one finishes.
        if (width > 0) {
            // The clone takes the width so this instance's size and query stay unchanged.
            val withVersion = (this.clone() as IssueThumbnailParams).run {
                size = width
                Glide.with(view)
                    .asBitmap()
                    .load(ThumbnailItem.create(serviceUrl, buildThumbnailQuery()))
            }
            modified = withOutVersion.thumbnail(withVersion)
        }
        return modified
    }

    fun findAvailableService(): Service? {
        val connectivity = AppContainer.getInstance().getServiceReachability()
        val issue = newspaper
        // Sorting a copy keeps issue.services in its stored order.
        val sorted = ArrayList<Service>(issue.services as Collection<Service>)
        // Reachability orders the copy so that preferred services are tried first.
        connectivity.sortWithPreferred(null, sorted)
        // Services that could not be matched to an issue are retried only after all matched ones.
        val forCheckback = ArrayList<Service?>()


        for (service in sorted) {
            // try check the base issue
            val date = issue.issueDate
            // A missing issue date, or a null entry, defers the service to the second pass.
            if (date == null || service == null) {
                forCheckback.add(service)
                continue
            }

            // The base issue and its supplements are searched for one with the same date and
            // serviceId.
            val currentIssue = ArrayList<Publication2>().apply {
                add(issue)
                issue.supplements?.let { addAll(it as Collection<Publication2>) }
            }.firstOrNull {
                date == it.issueDate && service.serviceId == it.serviceId
            }

            if (currentIssue == null) {
                forCheckback.add(service)
                continue
            }

            // A matched service with an empty thumbnail URL is skipped and is not retried in the
            // second pass.
            if (!TextUtils.isEmpty(ImageUrls.getThumbnailUrls(service).blockingGet() as String?)) {
                return service
            } else {
                continue
            }
        }


        // The second pass returns the first deferred service with a non-empty URL, or null when
        // none has one.
        for (service in forCheckback) {
            if (!TextUtils.isEmpty(ImageUrls.getThumbnailUrls(service).blockingGet() as String?)) {
                return service
            }
        }
        return null
    }

    fun buildThumbnailQuery(): String {
        val issue = newspaper
        val date = issue.issueDate

        // Example: cid "xyz", no date, issueVersion 3, no expungeVersion and size 0 give
        // "?cid=xyz&page=1&v=3".
        val builder = StringBuilder("?cid=" + issue.cid)
        builder.append("&page=" + 1)

        if (date != null) {
            // Formatted as yyyyMMdd with the US locale, so the digits stay ASCII whatever the
            // default locale is.
            val issueDate = SimpleDateFormat("yyyyMMdd", Locale.US).format(date)
            builder.append("&date=")
            builder.append(issueDate)
        }

        builder.append("&v=")
        builder.append(issue.issueVersion)

        if (!TextUtils.isEmpty(issue.expungeVersion)) {
            builder.append("&ver=")
            builder.append(issue.expungeVersion)
        }

        // The width sent is size passed through ImageSizes.snapHeight, not the raw size.
        if (size > 0) {
            builder.append("&width=")
            builder.append(if (size > 0) ImageSizes.snapHeight(size) else Int.MIN_VALUE)
        }

        return builder.toString()
    }

}
