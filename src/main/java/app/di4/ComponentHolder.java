package app.di4;

public final class ComponentHolder {
    /**
     * The accounts screens' component; it reads the app container only when its members are asked for.
     */
    public static AccountsComponent component = new AccountsComponent();
}
