package app.di;

public final class InstanceHolder
{
	/**
	 * Shared component; stays null until outside code assigns it.
	 */
	public static AppComponent instance;
}
