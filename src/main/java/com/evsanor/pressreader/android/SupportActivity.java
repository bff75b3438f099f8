package com.evsanor.pressreader.android;

/**
 * Base of the other version's single-task screens (image gallery, device authorization, registration): the runtime permission
 * handling of ActivityBase.
 */
public abstract class SupportActivity extends ActivityBase {
}
