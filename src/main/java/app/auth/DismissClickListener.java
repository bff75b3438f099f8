/*
 * Dismisses the clicked dialog and nothing else; every kind value, 0 or otherwise, reaches the
 * same dismiss() call.
 */
package app.auth;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	public final int kind;
	public DismissClickListener(int kind)
	{
		this.kind = kind;
	}
	@Override
	public void onClick(final DialogInterface dialog, int whichButton) {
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
