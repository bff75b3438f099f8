package provider;

/**
 * The profile repository's mapper of a profile into the registration form's fields. The repository
 * only holds it: nothing in the app reads a profile through it, so it has no members.
 */
public final class SparseArrayMapper {
}
