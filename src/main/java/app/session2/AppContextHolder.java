/*
 * One shared holder whose mutable context field stays null until some code assigns it.
 */
package app.session2;

import android.content.Context;

public final class AppContextHolder {

    public static final AppContextHolder INSTANCE = new AppContextHolder();

    public Context context;
}
