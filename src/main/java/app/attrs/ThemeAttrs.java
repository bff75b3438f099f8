/*
 * Groups arrays of attribute ids under short names for reading styled attributes, where a position
 * in an array selects one attribute. CreateAccountView reuses the generated styleable array rather
 * than a literal one.
 */
package app.attrs;

public final class ThemeAttrs {
    public static final int[] ATTRS_A = {2130969139, 2130969791};
    public static final int[] ATTRS_B = {2130969913};
    public static final int[] ATTRS_C = {2130969144, 2130969220, 2130969256, 2130969501};
    public static final int[] ATTRS_D = {2130968730, 2130968731, 2130968732};
    public static final int[] ATTRS_E = {2130968776};
    public static final int[] ATTRS_F = {2130969923};
    /** The create-account view's own attributes (declare-styleable CreateAccountView). */
    public static final int[] CreateAccountView = com.evsanor.pressreader.android.R.styleable.CreateAccountView;
}
