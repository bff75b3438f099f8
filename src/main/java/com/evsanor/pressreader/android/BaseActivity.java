package com.evsanor.pressreader.android;

/**
 * Base of the other version's start screen (Main): the runtime permission
 * handling of ActivityBase.
 */
public abstract class BaseActivity extends ActivityBase {
}
