/*
 * Shows the onboarding-finished banner as a dialog fragment. The toolbar's close icon and the
 * confirm button both dismiss it by passing on to the host activity's back handling, and do
 * nothing once the fragment is detached.
 */
package onboarding2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.evsanor.pressreader.android.R

class OnboardingFinishedFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.onboarding_finished_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).run {
            setNavigationIcon(R.drawable.ic_close)
            setNavigationOnClickListener { activity?.onBackPressed() }
        }
        view.findViewById<Button>(R.id.got_it_button).setOnClickListener { activity?.onBackPressed() }
    }
}
