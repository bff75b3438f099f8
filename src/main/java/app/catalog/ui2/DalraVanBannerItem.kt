package app.catalog.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView as BannerView
import config.DalraVanConfiguration
import items.ItemIdProvider

/** The co-branding row of the catalog list; present only when a configuration was loaded. */
class DalraVanBanner(val configuration: DalraVanConfiguration) : ItemIdProvider {
    override val itemId: Long
        get() = configuration.hashCode().toLong()
}

/** Draws the co-branding banner of [item], in the tablet catalog style on tablets. */
@Composable
internal fun DalraVanBannerView(modifier: Modifier, item: DalraVanBanner) {
    AndroidView(
        factory = { context ->
            BannerView(context).apply {
                applyConfiguration(
                    item.configuration,
                    if (DeviceInfo.isTablet()) BannerView.Style.TABLET_CATALOG else BannerView.Style.DEFAULT
                )
            }
        },
        modifier = modifier,
    )
}
