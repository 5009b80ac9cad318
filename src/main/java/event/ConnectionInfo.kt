package event

/**
 * The receiving end of view events: a ViewEventSender delivers the events a view raises to it.
 */
interface ConnectionInfo
