package app.library;

import android.sax.EndTextElementListener;

import app.data.ApiRequest;
import app.ui2.MutableRef;

public final class IntTextListener implements EndTextElementListener {
	
	public final int kind;
	public final Object target;
	
	public IntTextListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
	
	@Override
	public final void end(String body) {
		switch (kind) {
			// flagW
			case 0: {
				// A null item in the ref drops the value.
				final Object ref = ((MutableRef) target).value;
				if (ref != null) {
					((LibraryItem) ref).flagW = "1".equals(body);
				}
				break;
			}
			// error code
			default: {
				final ApiRequest self = (ApiRequest) target;
				// Text that is empty or not an integer makes parseInt throw NumberFormatException.
				self.errorCode = Integer.parseInt(body);
			}
		}
	}
}
