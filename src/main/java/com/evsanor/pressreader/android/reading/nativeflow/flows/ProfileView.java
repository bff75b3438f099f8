package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import app.theme.ArticleTheme;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.views.FlowListener;
import lib.app.shared.core.util.common.AppUtils;

/**
 * The flow list of a user profile (Profile mode): the profile's header with its cover image and,
 * on the user's own profile, the edit button; the flow sets its adapter and toolbar actions.
 */
public class ProfileView extends FlowBlockListView {
    public boolean isOwnProfile;
    public final View editButton;
    public final View contentContainer;
    public final ImageView avatarView;

    public ProfileView(NativeSmartFlow context, FlowListener listener, ArticleTheme documentController, FlowPresenter presenter) {
        super(context, ArticleMode.Profile, listener, documentController, presenter);
        this.editButton = findViewById(R.id.profile_edit_button);
        this.contentContainer = findViewById(R.id.profile_content_container);
        this.avatarView = (ImageView) findViewById(R.id.profile_avatar);
    }

    /**
     * Adds an icon button to the toolbar, at its end, or at its start when atStart is set; a
     * hidden action is added gone (8) and shown later by its owner.
     */
    public ImageView addToolbarAction(int iconRes, boolean atStart, boolean hidden, View.OnClickListener listener) {
        ImageView action = new ImageView(getContext());
        action.setImageResource(iconRes);
        action.setOnClickListener(listener);
        int padding = AppUtils.dpToPx(12);
        action.setPadding(padding, padding, padding, padding);
        action.setVisibility(hidden ? 8 : 0);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-2, -1);
        params.gravity = (atStart ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL;
        this.toolbar.addView(action, params);
        return action;
    }

    /** Shows the cover image the user picked or took (the gallery or camera result). */
    public void setAvatar(Uri uri) {
        this.avatarView.setImageURI(null);
        this.avatarView.setImageURI(uri);
        this.avatarView.setVisibility(0);
    }

    @Override
    public int getFlowViewId() {
        return R.layout.article_flow_profile_view;
    }
}
