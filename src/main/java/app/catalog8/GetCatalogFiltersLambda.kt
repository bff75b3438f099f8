/*
 * Builds the country shortcut banner from the countries filter in a given filter list and stores
 * it in the repository's banner state. Candidate countries come first from the hotzone country,
 * then from each reachable service's user profile, and only if none of these qualify, from the
 * detected current country. Each candidate must appear in the filter's allowed ISO list. The
 * candidates are de-duplicated and turned into country-type filter entities, each with a flag
 * image and the id of the matching filter item.
 */
package app.catalog8

import catalog2.CatalogFilterType
import catalog2.CatalogTopLevelFilterEntity
import catalog3.Country
import timber.log.Timber
import app.ui2.UserSocialProfile
import java.util.Locale

internal class GetCatalogFiltersLambda(private val repository: CatalogRootDataRepository2) {
    suspend operator fun invoke(inputList: List<CatalogTopLevelFilterEntity>) {
        // update countries banner
        val countriesBanner = inputList.firstOrNull { it.type == CatalogFilterType.CountriesType }
        // With no countries filter in the input, the banner state is left unchanged.
        countriesBanner?.let {
            val allowedCountries = countriesBanner.items?.map { it.iso } ?: emptyList()

            val supportedCountries = buildList {
                // hotzone
                val hotzoneCountry = repository.hotzoneController.country.isoCode
                if (Country.isKnownCountry(hotzoneCountry) && allowedCountries.contains(hotzoneCountry)) {
                    add(hotzoneCountry.lowercase(Locale.getDefault()))
                }

                // countries from the user's social profiles
                for (serviceId in repository.serviceReachability.getServices(false)) {
                    try {
                        repository.userProfileRepository.fetchProfile(
                            serviceId,
                            false
                        ).onErrorReturn { UserSocialProfile() }.blockingGet().userRegisteredCountry?.let {
                            if (Country.isKnownCountry(it) && allowedCountries.contains(it)) {
                                add(it.lowercase(Locale.getDefault()))
                            }
                        }
                    } catch (th: Exception) {
                        Timber.tag("CatalogFilterDataRepository")
                            .e(th, "Error getting user social profile: ")
                    }
                }

                // fall back to the current country
                if (isEmpty()) {
                    Country.detectCurrent()?.let {
                        val currentCountry = it.isoCode.lowercase(Locale.getDefault())
                        if (allowedCountries.contains(currentCountry)) {
                            add(currentCountry)
                        }
                    }
                }
            }

            // The hotzone and profile countries can repeat; for example, [ca, ca, us] becomes [ca,
            // us], keeping first-seen order.
            val countries = supportedCountries.distinct()

            val models = countries.map {
                val id =
                    countriesBanner.items?.find { item ->
                        item.iso.equals(
                            it,
                            true
                        )
                    }?.id.toString()
                val country = Country(0, it, null)
                val image = repository.catalogResourcesSource.getCountryFlagUrl(country.isoCode)
                val filterType = CatalogFilterType.CountryType(
                    countryIso = country.isoCode,
                    imageUrl = image,
                    categoryId = id
                )
                CatalogTopLevelFilterEntity(
                    title = country.name,
                    type = filterType,
                    isTopLevel = true,
                    items = null
                )
            }
            repository.bannerState.value = models
        }
    }
}
