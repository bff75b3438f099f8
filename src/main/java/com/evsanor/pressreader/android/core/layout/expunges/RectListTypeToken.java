/*
 * Captures the ArrayList<LayoutRect> generic type for Gson, which erasure would otherwise lose.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import app.article.LayoutRect;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RectListTypeToken extends TypeToken<ArrayList<LayoutRect>> {
    public RectListTypeToken() {}
}
