package app.di;

public final class InstanceHolder
{
	/**
	 * Shared component (the catalog screens read it); stays null until outside code assigns it.
	 */
	public static AppComponent component;
}
