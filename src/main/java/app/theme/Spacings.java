/*
 * Fixed spacing scale in dp, from none at 0 up to large at 32, with value equality, hashing and
 * text output. The constructor takes no arguments and every field is final, so all instances hold
 * the same nine values and compare equal.
 */
package app.theme;


import app.strings.DpStrings;
import app.unit.DpValue;

public final class Spacings {
    public final float none;
    public final float tiny;
    public final float xTiny;
    public final float small;
    public final float xSmall;
    public final float medium;
    public final float xMedium;
    public final float xxMedium;
    public final float large;

    /**
     * Values rise in declaration order: 0, 2, 4, 8, 12, 16, 20, 24, 32. For example, xTiny is 4
     * against tiny's 2, and xSmall is 12 against small's 8.
     */
    public Spacings() {
        this.none = 0;
        this.tiny = 2;
        this.xTiny = 4;
        this.small = 8;
        this.xSmall = 12;
        this.medium = 16;
        this.xMedium = 20;
        this.xxMedium = 24;
        this.large = 32;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Spacings)) {
            return false;
        }

        Spacings temp = (Spacings) obj;
        float none = this.none;
        float otherNone = temp.none;
        // Each step is compared with DpValue.equalsDp, starting with none and stopping at the
        // first difference.
        return DpValue.equalsDp(none, otherNone)
                && DpValue.equalsDp(this.tiny, temp.tiny)
                && DpValue.equalsDp(this.xTiny, temp.xTiny)
                && DpValue.equalsDp(this.small, temp.small)
                && DpValue.equalsDp(this.xSmall, temp.xSmall)
                && DpValue.equalsDp(this.medium, temp.medium)
                && DpValue.equalsDp(this.xMedium, temp.xMedium)
                && DpValue.equalsDp(this.xxMedium, temp.xxMedium)
                && DpValue.equalsDp(this.large, temp.large);
    }

    @Override
    public final int hashCode() {
        // Seeds from none times 31, folds in tiny through xxMedium with DpValue.hashStep, and adds
        // large last, so it covers the same nine fields as equals.
        int all = Float.hashCode(this.none) * 31;
        all = DpValue.hashStep(this.tiny, all, 31);
        all = DpValue.hashStep(this.xTiny, all, 31);
        all = DpValue.hashStep(this.small, all, 31);
        all = DpValue.hashStep(this.xSmall, all, 31);
        all = DpValue.hashStep(this.medium, all, 31);
        all = DpValue.hashStep(this.xMedium, all, 31);
        all = DpValue.hashStep(this.xxMedium, all, 31);
        return Float.hashCode(this.large) + all;
    }

    @Override
    public final String toString() {
        // Each appendDp call gets one value and the label of the next step; large is written last
        // with DpValue.toDpString, before the closing parenthesis.
        StringBuilder privkey = new StringBuilder("Spacings(none=");
        DpStrings.appendDp(this.none, privkey, ", tiny=");
        DpStrings.appendDp(this.tiny, privkey, ", xTiny=");
        DpStrings.appendDp(this.xTiny, privkey, ", small=");
        DpStrings.appendDp(this.small, privkey, ", xSmall=");
        DpStrings.appendDp(this.xSmall, privkey, ", medium=");
        DpStrings.appendDp(this.medium, privkey, ", xMedium=");
        DpStrings.appendDp(this.xMedium, privkey, ", xxMedium=");
        DpStrings.appendDp(this.xxMedium, privkey, ", large=");
        return privkey.append((Object) DpValue.toDpString(this.large)).append(')').toString();
    }
}
