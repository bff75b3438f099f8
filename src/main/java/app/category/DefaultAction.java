/*
 * Zero-argument action that either does nothing or supplies the light color set, depending on
 * classId.
 */
package app.category;

import app.theme.ColorDefaults;

public final class DefaultAction implements kotlin.jvm.functions.Function0 {
    // Selects which merged action body runs
    public final int classId;

    public DefaultAction(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return kotlin.Unit.INSTANCE;
            // Every id other than 0 lands here and returns whatever lightColors returns on each
            // call.
            default:
                return ColorDefaults.lightColors();
        }
    }
}
