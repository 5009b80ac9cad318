/*
 * Builds a download task, returned as its TaskInfo, from an interceptor chain.
 */
package app.download5;

import download.interceptor.InterceptorChain;

public interface TaskFactory {

  /**
   * 创建下载任务
   */
  TaskInfo createTask(InterceptorChain interceptorChain);
}
