/*
 * Keeps a running total per action: each report adds its amount to a record that is cached in
 * memory and saved to the local database. The work runs on StatScopes' run scope, and any
 * listeners for that action are then told the new total. report and track behave the same way.
 */
package app.stats2

import com.raldebex.lst.LocalStatDatabase
import kotlinx.coroutines.launch

object LocalStatistics {
    private val cache: MutableMap<String, ActionRecord> by lazy { mutableMapOf() }

    private val callbacksMap: MutableMap<String, MutableList<ActionListener>> by lazy { mutableMapOf() }

    /**
     * Checks the cache first, then the database, and otherwise makes a zero record stamped now.
     * The result is cached, so later reports change this same object.
     */
    private fun getRecord(action: String): ActionRecord {
        var value: ActionRecord? = cache[action]
        if (value == null) {
            value = LocalStatDatabase.getInstance().actionRecordDao().query(action)
            if (value == null) {
                value = ActionRecord(action, 0, System.currentTimeMillis())
            }
            cache[action] = value
        }
        return value
    }

    /**
     * Makes and stores an empty list on first use, so a list is always returned.
     */
    private fun getListeners(action: String): MutableList<ActionListener> {
        var callbacks = callbacksMap[action]
        if (callbacks == null) {
            callbacks = mutableListOf()
            callbacksMap[action] = callbacks
        }
        return callbacks
    }

    private fun reportInternal(action: String, report: Long) {
        StatScopes.INSTANCE.runScope.launch {
            val record = getRecord(action)
            // For example, a stored value of 5 and a report of 3 give 8, which is saved and passed
            // to the listeners.
            record.value += report
            record.utime = System.currentTimeMillis()

            LocalStatDatabase.getInstance().actionRecordDao().insert(record)

            synchronized(callbacksMap) {
                val callbacks = getListeners(action)
                for (callback in callbacks) {
                    // Listeners receive the new accumulated value.
                    callback.onValueUpdated(action, record.value)
                }
            }
        }
    }

    fun report(action: String, value: Long) = reportInternal(action, value)

    fun track(action: String, value: Long) = reportInternal(action, value)
}
