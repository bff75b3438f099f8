/*
 * Reacts to a change of selected service for one key: the shared reference filters out repeats,
 * then the choice is saved to preferences and the view model reloads that key's details and
 * subscription state.
 */
package publications.hub

import androidx.lifecycle.Observer
import app.di5.AppContainer
import com.evsanor.pressreader.android.core.Service
import kotlin.jvm.internal.Ref

class ServiceSelectionListener(
    private val selectedServiceRef: Ref.ObjectRef<Service?>,
    private val serviceKey: String,
    private val refresher: HubViewModel2
) : Observer<Service> {
    
    override fun onChanged(newSelectedService: Service) {
        // An emission equal to the service already in the reference changes nothing, so repeated
        // emissions save nothing and trigger no reloads.
        if (newSelectedService != selectedServiceRef.element) {
            // Update the selected service reference
            selectedServiceRef.element = newSelectedService
            
            // Save the service ID to user preferences
            val appContainer = AppContainer.getInstance()
            val userSettings = appContainer.userSettings
            val editor = userSettings.preferences.edit()
            editor.putLong("Order-PreferService-" + serviceKey, newSelectedService.serviceId).apply()
            
            // Refresh details and subscriptions
            refresher.loadDetails(serviceKey)
            refresher.subscribeToUpdates()
            refresher.updateSubscribeButton()
        }
    }
}
