/*
 * Reads the translation language stored under one fixed argument key.
 */
package app.fragments;

import android.os.Bundle;

import app.onlineview.TranslationLoader;

import java.io.Serializable;

/**
 * Bundle accessor for the translation argument.
 */

public final class TranslationArgs {

  private static final String ARG_KEY = "ArticleDetailsFragment.translation";

  public static Serializable getTranslation(Bundle args) {
    // Returns null when the key is absent or the stored value isn't a TranslationLoader.Language.
    return args.getSerializable(ARG_KEY, TranslationLoader.Language.class);
  }
}
