package com.evsanor.pressreader.android.view

import android.content.Context
import android.view.View
import com.evsanor.pressreader.android.R

/**
 * The tab-bar button of the signed-in account on tablets: the user's avatar with a badge that
 * shows until the user is registered.
 */
class NavigationBarButtonProfile(context: Context) :
    NavigationBarButton(context, null, R.layout.navigation_bar_button_profile) {

    val avatar: AvatarView? = findViewById(R.id.avatar)
    val badge: View? = findViewById(R.id.badge)
}
