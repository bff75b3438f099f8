package app.events

/**
 * A notification about the user's account arrived (its kind of notification): the bundles manager
 * (core.catalog.bundles.BundleSyncManager) listens for it on the EventBus and syncs the user's bundles
 * again. Nothing in this part of the program posts it yet.
 */
class UserNotificationType
