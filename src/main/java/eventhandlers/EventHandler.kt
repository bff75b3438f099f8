package eventhandlers

/**
 * One handler of the container's event handler chain.
 */
interface EventHandler
