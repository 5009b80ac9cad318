/*
 * Runs the task handlers from DownloadSettings as a chain of responsibility. Each chain object
 * holds an index into that list, plus the stream response and task info that it passes along
 * unchanged. proceed() gives the handler at the index a new chain that points one step further,
 * and returns that handler's createTask result.
 */
package download.interceptor;

import java.util.List;

import app.download4.DownloadSettings;
import app.download5.TaskFactory;
import app.download5.TaskInfo;
import com.raldebex.dl.stream.MediaStream;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InterceptorChain {
    public final List<TaskFactory> interceptors;
    public final int index;
    public MediaStream.StreamResponse openResult;
    public final TaskInfo taskInfo;

    public MediaStream.StreamResponse getOpenResult() {
        return this.openResult;
    }

    public TaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    public InterceptorChain(int i, MediaStream.StreamResponse streamResponse, TaskInfo taskInfo) {
        Intrinsics.checkNotNullParameter(streamResponse, "openResult");
        Intrinsics.checkNotNullParameter(taskInfo, "taskInfo");
        this.index = i;
        this.openResult = streamResponse;
        this.taskInfo = taskInfo;
        // The list is read again from DownloadSettings.instance by every link, not passed down
        // from the previous link.
        this.interceptors = DownloadSettings.instance.getTaskHandlers();
    }

    public InterceptorChain(int i, MediaStream.StreamResponse streamResponse, TaskInfo taskInfo, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // This is Kotlin's default-argument form. When bit 0 of i2 is set, the index falls back to
        // 0, so the chain starts at the first handler.
        this((i2 & 1) != 0 ? 0 : i, streamResponse, taskInfo);
    }

    public TaskInfo proceed() {
        // An index equal to the list size throws IndexOutOfBoundsException. The last handler must
        // therefore return a result without calling proceed on its chain.
        TaskFactory first = this.interceptors.get(this.index);
        InterceptorChain next = new InterceptorChain(this.index + 1, this.openResult, this.taskInfo);
        return first.createTask(next);
    }
}
