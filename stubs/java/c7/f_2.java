// The Play services Tasks API's TaskCompletionSource under its short name, handing on to the real one
// (play-services-tasks).
package c7;

import com.google.android.gms.tasks.TaskCompletionSource;

public class f_2<T> {
    private final TaskCompletionSource<T> source = new TaskCompletionSource<>();

    /** Completes the task with the result unless it is already complete. */
    public boolean e(T result) {
        return source.trySetResult(result);
    }
}
