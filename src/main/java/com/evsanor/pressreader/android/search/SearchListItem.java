/*
 * Row view for one search suggestion: it inflates its layout into itself, exposes the title text
 * and avatar views, and clears the avatar when the row is detached temporarily.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.AvatarView;

public class SearchListItem extends RelativeLayout {

    public final TextView txtTitle;
    public final AvatarView avatarView;

    public SearchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_list_item, this);
        findViewById(R.id.imageParent);
        txtTitle = findViewById(R.id.title);
        avatarView = findViewById(R.id.avatar);
        findViewById(R.id.contentView);
        findViewById(R.id.divider);
    }

    @Override
    public void onStartTemporaryDetach() {
        // The avatar is cleared before the framework handles a temporary detach, which lists use
        // while rebinding rows.
        avatarView.clear();
        super.onStartTemporaryDetach();
    }
}
