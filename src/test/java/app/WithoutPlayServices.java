package app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A test on a device without Google Play services: the host leaves ShadowPlayServices out of it (and the library's
 * own check answers that they are missing), so it runs in a sandbox of its own, as another device's process.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WithoutPlayServices {
}
