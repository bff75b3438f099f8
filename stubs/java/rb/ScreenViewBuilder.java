// Stand-in for the Google Analytics screen-view hit builder (play-services-analytics, served by no registry the build
// uses). Written from app/bridge/SharedDelegate.kt, which sets the hit type itself.
package rb;

public class ScreenViewBuilder extends HitBuilder {
}
