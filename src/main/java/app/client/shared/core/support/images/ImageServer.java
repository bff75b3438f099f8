package app.client.shared.core.support.images;

/** Serves the images of the articles an article view shows; a view without one returns null. */
public interface ImageServer {
}
