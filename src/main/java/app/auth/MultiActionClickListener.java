package app.auth;

import android.content.DialogInterface;
import android.content.Intent;

import com.evsanor.pressreader.android.MainActivity;

import app.binding.SettingsBinding;
import app.device.ReaderSettings;
import app.gift.GiftCampaignFragment;
import app.settings.viewmodel.SettingsFragment;
import app.theme.ThemeDelegate;

/**
 * kind decides the payload type: 0 AuthorizationHandler, 1 MainActivity, 2 GiftCampaignFragment,
 * other SettingsFragment. In the last case which is the chosen theme index.
 */
public final class MultiActionClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object payload;
	public MultiActionClickListener(int kind, Object payload)
	{
		this.kind = kind;
		this.payload = payload;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		switch (kind) {
			case 0: {
				final AuthorizationHandler handler = (AuthorizationHandler) payload;
				dialog.cancel();
				handler.onDialogCancelled();
				break;
			}
			case 1:
				dialog.dismiss();
				((MainActivity) payload).activeDialog = null;
				break;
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
