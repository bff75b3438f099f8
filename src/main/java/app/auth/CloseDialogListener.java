/*
 * Dialog button handler that only dismisses the dialog; both switch branches do the same, so kind
 * has no effect.
 */
package app.auth;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
	public final int kind;
	public CloseDialogListener(int kind)
	{
		this.kind = kind;
	}
	@Override
	public void onClick(final DialogInterface dialog, int which) {
		switch (kind) {
			case 0:
				dialog.dismiss();
				break;
			default:
				dialog.dismiss();
				break;
		}
	}
}
