// Branches of MultiActionClickListener (app/auth/MultiActionClickListener.java) that no code in this part of the program
// constructs, kept verbatim: kind 2 (gift campaign: wireless settings) and the default (settings theme choice); built: 0, 1.

import android.content.DialogInterface;
import app.binding.SettingsBinding;
import app.theme.ThemeDelegate;
import app.gift.GiftCampaignFragment;
import app.settings.viewmodel.SettingsFragment;
import app.device.ReaderSettings;
import android.content.Intent;

class MultiActionClickListenerUnbuilt {
	private int kind;
	private Object payload;

	/**
	 * kind decides the payload type: 0 AuthorizationHandler, 1 MainActivity, 2 GiftCampaignFragment,
	 * other SettingsFragment. In the last case which is the chosen theme index.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 2:
				((GiftCampaignFragment) payload).getActivity().startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
				break;
			default: {
				final SettingsFragment fragment = (SettingsFragment) payload;
				// The index is stored first, because both the description and the night-mode
				// choice read it back from settings.
				fragment.getViewModel().settings.setThemeIndex(which);
				((SettingsBinding) fragment.getBinding()).content.themeItem.setDescription(fragment.getViewModel().settings.getThemeDescription());
				dialog.dismiss();
				final int theme = fragment.getViewModel().settings.getThemeIndex();
				// 1 = always light, 2 = always dark, -1 = follow the system
				ThemeDelegate.setNightMode(theme == ReaderSettings.Theme.LIGHT.ordinal() ? 1 : theme == ReaderSettings.Theme.DARK.ordinal() ? 2 : -1);
				break;
			}
		}
	}
}
