package authclient

/**
 * The Twitter sign-in client that AppInitializer hands to the Twitter provider (plain stand-in for
 * the outside Twitter sign-in service).
 */
class TwitterClient
