package event

/**
 * A view-side source of events; once attached it raises them through [ViewEventSender.send].
 */
interface ViewEventEmitter<T> {
    fun attach(initialValue: T, sender: ViewEventSender)
}
