/*
 * Marks a SourceHolder as a task runner and adds no members.
 */
package task;

import app.datasource.SourceHolder;

public interface TaskRunner extends SourceHolder {
}
