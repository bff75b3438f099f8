/*
 * Captures ArrayList<CustomProfile> as a Gson type token for reading profile lists.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ProfileListToken extends TypeToken<ArrayList<CustomProfile>> {
    public ProfileListToken() {
    }
}
