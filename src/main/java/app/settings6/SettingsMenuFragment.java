/*
 * Builds the settings menu as a single-choice ListView whose rows are titled from the section
 * codes in SettingsFragment.menuSections. Row taps go to a SettingsItemClickListener that is given
 * this fragment. Once the list exists, a posted click on selectedPosition selects the starting
 * section the same way a tap would.
 */
package app.settings6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.fragments.ControllerFragment;

import app.settings3.SettingsItemClickListener;

import com.evsanor.pressreader.android.R;

public class SettingsMenuFragment extends ControllerFragment {

    /**
     * Row clicked automatically after the view is created; 0 picks the first section.
     */
    public int selectedPosition = 0;

    public SettingsFragment settingsMenu;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ListView menuListView = new ListView(getActivity());
        menuListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The listener receives this fragment together with the value 1.
        menuListView.setOnItemClickListener(new SettingsItemClickListener(1,this));
        menuListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One row per entry of the static menuSections array, so changing that array
                // changes the menu.
                return SettingsFragment.menuSections.length;
            }

            @Override
            public Object getItem(int i) {
                // Rows carry no item object and every id is 0, so a click handler can only tell
                // rows apart by position.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A new row is inflated on every call; the view passed in is not reused.
                view = View.inflate(getActivity(), R.layout.settings_menu_list_item, null);
                TextView title = (TextView) view.findViewById(com.facebook.R.id.title);
                // Maps the section code to its title string: for example menuSections {1, 4} shows
                // the general title and then the information title. A code outside 1 to 6 leaves
                // the layout's own title text in place.
                switch (SettingsFragment.menuSections[i])
                {
                    case 1:
                        title.setText(R.string.general);
                        break;
                    case 2:
                        title.setText(R.string.reading);
                        break;
                    case 3:
                        title.setText(R.string.hotspots);
                        break;
                    case 4:
                        title.setText(R.string.information);
                        break;
                    case 5:
                        title.setText(R.string.for_publishers);
                        break;
                    case 6:
                        title.setText("DEBUG MODE");
                        break;
                };
                return view;
            }
        });

        // Runs once the view is created (the click replaces the screen's list: no transaction may be running then).
        // selectedPosition is expected to be a position in the menu.
        menuListView.post(() -> menuListView.performItemClick(menuListView, selectedPosition, 0));
        return menuListView;
    }
}
