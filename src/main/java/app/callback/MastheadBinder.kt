/*
 * Stores the fetched masthead on the publication, then returns an image load request for
 * mastheadType using the white or the color image id, chosen by the white flag.
 */
package app.callback

import com.evsanor.pressreader.android.core.catalog.Publication2
import masthead2.MastheadDto as MastheadInfo

class MastheadBinder(val newspaper: Publication2,
                     val white: Boolean,
                     val mastheadType: Int) : (MastheadInfo) -> Any? {

    override fun invoke(info: MastheadInfo): Any? {
        newspaper.masthead = info
        return masthead2.MastheadImageLoader.createRequest(
                mastheadType,
                if (white) {
                    info.whiteImageId
                } else {
                    info.colorImageId
                }
        )
    }
}
