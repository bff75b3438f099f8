package app.base.viewmodel

/**
 * An action or effect that travels through a BaseViewModel's channels.
 */
interface Action
