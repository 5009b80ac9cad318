package app.stats2;

/**
 * @task NAME    : ActionListener
 * @task USE     : 负责活动信息更新，
 */

public interface ActionListener {
    /**
     * Callback that carries one action name with its latest value.
     */
    void onValueUpdated(String action, long value);
}
