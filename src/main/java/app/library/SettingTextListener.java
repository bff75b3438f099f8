/*
 * SAX handler that routes element text by kind: kind 1 stores text in a MutableRef, and any other
 * kind parses it into an article's bounds.
 */
package app.library;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.article.Article2;
import app.article.LayoutRect;
import app.ui2.MutableRef;

public final class SettingTextListener implements EndTextElementListener {

	public final int kind;
	public final Object target;
	
	public SettingTextListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void end(String body) {
		switch (kind) {
			// text
			case 1: {
				final MutableRef ref = (MutableRef) target;
				
				// Only the first non-empty text is kept. For example, text "A" then "B" leaves
				// "A", but after an empty first value, "B" is stored.
				if (TextUtils.isEmpty((CharSequence) ref.value)) {
					ref.value = body;
				}
				
				break;
			}
			// bounds
			default: {
				((Article2.ArticleParser) target).article.bounds = LayoutRect.parse(body);
			}
		}
	}
}
