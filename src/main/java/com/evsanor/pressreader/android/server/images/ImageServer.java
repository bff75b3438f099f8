package com.evsanor.pressreader.android.server.images;

/** Serves the images of the articles an article view shows. */
public interface ImageServer extends app.client.shared.core.support.images.ImageServer {
}
