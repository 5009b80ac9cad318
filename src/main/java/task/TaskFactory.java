/*
 * A SourceHolder whose nested Creator makes a TaskFactory from a URL string.
 */
package task;

import app.datasource.SourceHolder;

public interface TaskFactory extends SourceHolder {

    interface Creator {

        TaskFactory createTask(String url);
    }
}
