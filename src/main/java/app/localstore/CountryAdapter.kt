/*
 * Lists countries with a name, a locale-formatted publication count and an optional flag, and
 * reports taps with the adapter's filter to a listener lambda. A flag appears only when the
 * feature flag is on and a drawable can be built for the country's ISO code.
 */
package app.localstore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.arguments.hide
import app.arguments.show
import app.device.AppConfig
import app.imageloader.FlagDrawables
import app.text.util.DeviceInfo
import catalog3.Country
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.text.NumberFormat

internal class CountryAdapter(private val countries: List<Country>,
        private val filter: NewspaperFilter,
        private val callbacks: AppConfig) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While this is null, taps on rows do nothing.
     */
    var listener: ((Country, NewspaperFilter) -> Unit)? = null

    override fun getItemCount() = countries.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CountryViewHolder
        val country = countries[position]
        holder.nameView.text = country.name
        // The count uses the default locale's grouping, so 12345 shows as "12,345" in an English
        // locale.
        holder.countView.text = NumberFormat.getInstance().format(country.newsCount)
        if (callbacks.featureFlags.showCountryFlagsInCatalog) {
            // The flag is requested at 32 dp, converted to pixels for this device.
            val flagDrawable = FlagDrawables.createFlagDrawable(holder.flagView.getContext(),
                    country.isoCode, DeviceInfo.dpToPx(32))
            if (flagDrawable != null) {
                holder.flagView.setImageDrawable(flagDrawable)
                holder.flagView.show()
            } else {
                // The view is hidden when no drawable can be built, so a recycled row shows no
                // flag from an earlier country.
                holder.flagView.hide()
            }
        } else {
            holder.flagView.hide()
        }
        // The listener is looked up at click time, not at bind time.
        holder.itemView.setOnClickListener {
            listener?.invoke(country, filter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.local_store_country_item, parent, false)
        return CountryViewHolder(view)
    }

    inner class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.title)
        val countView: TextView = view.findViewById(R.id.count)
        val flagView: ImageView = view.findViewById(R.id.flag)
    }

}
