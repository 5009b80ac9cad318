/*
 * Base OkHttp interceptor that treats a request's String tag as a task id and looks up the
 * matching download task. It passes that task's download type to doIntercept. A missing or
 * non-String tag, or an id with no task, gives doIntercept a null TaskInfo instead.
 */
package com.raldebex.dl.publish;

import com.raldebex.dl.DownloadDispatcher;

import app.download5.TaskInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import app.download.DownloadTask;

/**
 * 下载拦截器
 *
 */
public abstract class DownloadInterceptor implements Interceptor {

  @Override public final Response intercept(Chain chain) throws IOException {
    Object taskId = chain.request().tag();
    DownloadTask task;
    if (taskId != null && taskId instanceof String && (task = DownloadDispatcher.Companion.getTask(
        (String) taskId)) != null) {
      return doIntercept(chain, task.getDownloadType());
    }
    return doIntercept(chain, null);
  }

  /**
   * 拦截回调
   */
  public abstract Response doIntercept(Chain chain, TaskInfo taskInfo)
      throws IOException;
}
