/*
 * Wraps an Android Context in a public field; PlatformService.initialize takes its context from
 * here.
 */
package cymeren.platform;

import android.content.Context;

public class ContextHolder implements ContextAware {
    public Context context;

    public interface Callback {
    }

    public ContextHolder(Context context) {
        this.context = context;
    }
}
