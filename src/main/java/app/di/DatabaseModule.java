package app.di;

/**
 * Module handed to the database, DAO and store factories; it holds no state.
 */
public final class DatabaseModule {
}
