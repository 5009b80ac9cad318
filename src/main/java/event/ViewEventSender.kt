package event

import com.lib.mvvm.vm.BaseViewModel

/**
 * Carries the view event [event] from a view to the view model it is bound to.
 */
class ViewEventSender(val event: String, private val receiver: ConnectionInfo) {

    fun send(value: Any) {
        (receiver as? BaseViewModel)?.onViewEvent(event, value)
    }
}
