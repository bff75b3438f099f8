/*
 * Host that exposes its hotzone popup presenter, so callers can reach the presenter through this
 * interface alone.
 */
package hotspot;

public interface HotzoneHost {
    HotzonePopupPresenter getPresenter();
}
