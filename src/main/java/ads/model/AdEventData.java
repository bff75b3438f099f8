package ads.model;

/**
 * The data of an ad event that a player hands to its listeners (onAdTargetChanged,
 * onInlinePlayerEvent); no listener in this part of the program reads a member of it.
 */
public class AdEventData {
}
