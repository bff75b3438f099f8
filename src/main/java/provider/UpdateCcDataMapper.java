package provider;

/**
 * The profile repository's mapper of the card-data update. The repository takes it and drops it at
 * once (its parameter is unused), so it has no members.
 */
public final class UpdateCcDataMapper {
}
