/*
 * Acts as the single entry point of the download library: a process-wide singleton that must first
 * be set up once through config, which wires the task key factory, HTTP interceptors, settings,
 * cache, metadata database and dispatcher. Task and proxy operations then check the configured
 * flag through ensureConfigured. Task operations delegate to DownloadDispatcher, proxy operations
 * to LocalProxyManager, and the BT settings also go to BtDownloadManager. State-changing calls log
 * their arguments before delegating, and loading the class initialises the network monitor with
 * the application context.
 */
package app.download5;

import android.util.Log;

import androidx.lifecycle.LiveData;

import analytics.ServiceLocator;
import app.dl.bt.BtDownloadManager;
import download.cache.CacheManager;
import kotlin.collections.CollectionsKt;
import com.raldebex.dl.DownloadDispatcher;
import com.raldebex.dl.model.NetworkMonitor;
import app.context.AppContext;
import app.datasource.impl.HttpClientHolder;
import app.download.DownloadUtils;
import localproxy.LocalProxyManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.download4.DownloadMetadataStore;
import app.download4.DownloadSettings;
import app.download4.TaskKeyProvider;
import kotlinx.coroutines.Job;

import java.util.List;

/**
 * 下载管理器
 * <p>
 * 下载总入口类， 提供所有的操作接口
 */
public final class DownloadManager {

  /**
   * Gate read by ensureConfigured; it is static and public, so it is shared across the process and
   * visible to outside code.
   */
  public static boolean configured;

  public static final DownloadManager instance = new DownloadManager();

  public static DownloadManager getInstance() {
    return instance;
  }

  static {
    // Runs when the class loads, after instance has been created, so the network monitor is
    // initialised before and independently of config.
    NetworkMonitor.INSTANCE.init(AppContext.getContext());
  }

  /**
   * Fills in the optional urlProxyParam: when bit 2 of mask is set, the passed value is replaced
   * by null, and marker is not used. For example, mask 2 calls createProxyUrl(downloadUrl, null).
   */
  public static String createProxyUrl$default(DownloadManager manager, DownloadUrl downloadUrl,
      DownloadParams urlProxyParam, int mask, Object marker) {
    return manager.createProxyUrl(downloadUrl, (mask & 2) != 0 ? null : urlProxyParam);
  }

  /**
   * 配置 下载配置, 只能配置一次
   *
   * @param downloadConfig 配置项
   */
  public void config(DownloadConfig downloadConfig) {
    // A second call throws before any singleton is touched, so the first configuration is never
    // partly overwritten.
    if (configured) {
      throw new IllegalStateException("DownloadManager can't config again!");
    }
    DownloadUtils.logInfo("DownloadManger config = " + downloadConfig);

    TaskKeyProvider.instance
        .setTaskKeyFactory(downloadConfig.getTaskKeyFactory());
    HttpClientHolder.instance
        .init(downloadConfig.getInterceptors());
    DownloadSettings.instance
        .configure(downloadConfig);
    CacheManager.INSTANCE.init(downloadConfig.getCacheConfig());
    DownloadMetadataStore.instance.initDatabase(
        downloadConfig.getDatabaseDir());
    // The metadata store and the dispatcher are both given the same database directory from the
    // config.
    DownloadDispatcher.INSTANCE.init(downloadConfig.getDatabaseDir());
    // Set last, so if any init step above throws, the flag stays false, ensureConfigured keeps
    // rejecting calls, and config may be called again.
    configured = true;
  }

  /**
   * 配置执行中的任务数量
   */
  public void configMaxDownloadTask(int maxTaskCount) {
    // The new limit is stored first, then the dispatcher re-evaluates its running tasks against
    // it. Like the other config* setters, this does not call ensureConfigured.
    DownloadUtils.logInfo("DownloadManger configMaxDownloadTask = " + maxTaskCount);
    DownloadSettings.instance.setMaxTaskCount(maxTaskCount);
    DownloadDispatcher.INSTANCE.adjustDownloadingTasks();
  }

  /**
   * 配置只在wifi下下载
   */
  public void configWifiOnly(boolean enable) {
    DownloadUtils.logInfo("DownloadManger configWifiOnly = " + enable);
    DownloadSettings.instance.setEnabled(enable);
    // After the flag changes, tasks waiting for a network are asked to resume under the new rule.
    DownloadDispatcher.INSTANCE.resumeNetworkWaitingTasks();
  }

  /**
   * Stores the value in settings through setBufferSize and forwards the same number to
   * BtDownloadManager.
   */
  public void configBtMaxDownloadSpeed(int videoBrokerBasedBufferSize) {
    DownloadUtils.logInfo("DownloadManger configBtMaxDownloadSpeed = " + videoBrokerBasedBufferSize);
    DownloadSettings.instance.setBufferSize(videoBrokerBasedBufferSize);
    BtDownloadManager.INSTANCE.configMaxBtDownloadSpeed(videoBrokerBasedBufferSize);
  }

  /**
   * Stores the value in settings through setReadTimeout and forwards the same number to
   * BtDownloadManager.setMaxSpeed.
   */
  public void configMaxBtUploadSpeed(int btMaxUploadSpeed) {
    DownloadUtils.logInfo("DownloadManger configMaxBtUploadSpeed = " + btMaxUploadSpeed);
    DownloadSettings.instance.setReadTimeout(btMaxUploadSpeed);
    BtDownloadManager.INSTANCE.setMaxSpeed(btMaxUploadSpeed);
  }

  /**
   * 创建代理地址，外部会拿到这个url给播放器播放，创建失败时返回原始链接
   *
   * @param downloadUrl 视频url
   * @param urlProxyParam 视频代理参数
   * @return 代理地址
   */
  public String createProxyUrl(DownloadUrl downloadUrl, DownloadParams urlProxyParam) {
    // The encryption precondition is checked outside the try below, so its RuntimeException
    // reaches the caller instead of falling back. A null urlProxyParam skips the check entirely.
    if (urlProxyParam != null) {
      if (urlProxyParam.isEncrypted() &&
          DownloadSettings.instance.getDownloadListener() == null) {
        throw new RuntimeException(
            "Please config encryptVideoDataSourceFactory first!!!");
      }
    }

    DownloadUtils.logInfo("DownloadManger createProxyUrl = " + downloadUrl +", urlProxyParam = " + urlProxyParam);

    String url;

    // Any exception from the proxy is reported as a proxy_url_fail event carrying the URL, the
    // parameters and the stack trace. The original URL is then returned in place of a proxy URL,
    // so this step never throws to the caller.
    try {
      url = LocalProxyManager.instance.getProxyUrl(downloadUrl, urlProxyParam);
    } catch (Exception e) {
      ServiceLocator.getService("proxy_url_fail")
          .put("item_id", downloadUrl.toString())
          .put("item_name", String.valueOf(urlProxyParam))
          .put("ext0", Log.getStackTraceString(e))
          .submit();
      url = downloadUrl.getUrl();
    }

    return url;
  }

  public String getLocalFilePath(DownloadUrl downloadUrl) {
    ensureConfigured();
    // Returns whatever key the task key factory set in config derives for this URL.
    return TaskKeyProvider.instance.getTaskKey(downloadUrl);
  }

  /**
   * 是否支持链接
   *
   * @param url 链接
   * @return 是否支持
   */
  public boolean isSupportedUrl(String url) {
    // Needs no config: it only asks the local proxy whether the string is one of its proxy URLs.
    return LocalProxyManager.instance.isProxyUrl(url);
  }

  public LiveData<List<TaskInfo>> getAllTasksLiveData() {
    ensureConfigured();
    // Exposes the dispatcher's live list of completed tasks; getUnfinishedTasksLiveData exposes
    // the downloading ones.
    return DownloadDispatcher.INSTANCE.getLiveCompleteTasks();
  }

  /**
   * 获取所有下载完成的任务
   */
  public List<TaskInfo> getAllTasks() {
    ensureConfigured();
    // toList copies the dispatcher's collection, so the caller gets a snapshot that later task
    // changes do not alter.
    return CollectionsKt.toList(
        DownloadDispatcher.INSTANCE.getCompletedTaskInfos());
  }

  public LiveData<List<TaskInfo>> getUnfinishedTasksLiveData() {
    ensureConfigured();
    return DownloadDispatcher.INSTANCE.getLiveDownloadingTasks();
  }

  /**
   * 是否存在任务
   *
   * @param info 视频信息
   * @return 否存在任务
   */
  public boolean hasTask(DownloadUrl info) {
    ensureConfigured();
    return DownloadDispatcher.INSTANCE.isUrlInList(info);
  }

  /**
   * 发起下载任务，返回对应的任务信息，后面可以用它进行任务操作
   *
   * @param taskParam 任务参数
   */
  public TaskInfo launchTask(TaskParam taskParam) {
    ensureConfigured();
    DownloadUtils.logInfo("DownloadManger launchTask = " + taskParam);
    // The returned TaskInfo carries the taskKey that the other task methods take as their id.
    return DownloadDispatcher.INSTANCE.createTask(taskParam);
  }

  /**
   * 检查下载链接是否可以正常下载，结果通过回调返回
   *
   * @param info 当前下载链接
   * @param callback 检查结果回调
   */
  public Job checkUrl(DownloadUrl info,
      Function1<? super CheckResult, Unit> callback) {
    // Same as checkUrlRanged with range set to true.
    return checkUrlRanged(info, true, callback);
  }

  public Job checkUrlRanged(DownloadUrl info, boolean range,
      Function1<? super CheckResult, Unit> callback) {
    ensureConfigured();
    DownloadUtils.logInfo("DownloadManger checkUrl = " + info);
    return DownloadDispatcher.INSTANCE.checkUrl(info, range, callback);
  }

  /**
   * 获取指定下载任务
   *
   * @param taskKey 任务id
   */
  public TaskInfo getTask(String taskKey) {
    ensureConfigured();
    // Answers synchronously from the dispatcher, whereas loadTask below delivers the result
    // through its callback via queryTaskInfo.
    return DownloadDispatcher.INSTANCE.getTaskInfo(taskKey);
  }

  public void loadTask(String taskKey, Function1<? super TaskInfo, Unit> callback) {
    ensureConfigured();
    DownloadDispatcher.INSTANCE.queryTaskInfo(taskKey, callback);
  }

  /**
   * 提供了修改下载名称的能力
   *
   * @param taskId id
   * @param newName 下载任务对应的新名称
   */
  public void renameTask(String taskId, String newName,
      Function1<? super Boolean, Unit> callback) {
    ensureConfigured();
    DownloadUtils.logInfo("DownloadManger updateTaskName = " + taskId + ", newName = " + newName);
    DownloadDispatcher.INSTANCE.renameTask(taskId, newName, callback);
  }

  /**
   * 提供了指定下载的加速能力
   *
   * @param taskId id
   * @param speedBps 加速时长
   */
  public void speedUpTask(String taskId, long speedBps) {
    ensureConfigured();
    DownloadUtils.logInfo("DownloadManger speedUpTask = " + taskId +", speedUpTime = " + speedBps);
    DownloadDispatcher.INSTANCE.updateTaskSpeed(taskId, speedBps);
  }

  public void speedUpProxy(String proxyUrl, long limitBytes) {
    ensureConfigured();
    DownloadUtils.logInfo("DownloadManger proxyUrl = " + proxyUrl + ", speedUpTime = " + limitBytes);
    // Asks the proxy to cache the URL, passing limitBytes through unchanged.
    LocalProxyManager.instance.cacheUrl(proxyUrl, limitBytes);
  }

  public void limitProxyBytes(String proxyUrl, long limitBytes) {
    ensureConfigured();
    DownloadUtils.logInfo("DownloadManger proxyUrl = " + proxyUrl + ", limitBytes = " + limitBytes);
    // Asks the proxy to prefetch the URL up to limitBytes.
    LocalProxyManager.instance.prefetchUrl(proxyUrl, limitBytes);
  }

  /**
   * 开始指定下载
   *
   * @param taskId id
   */
  public void startTask(String taskId) {
    ensureConfigured();
    DownloadUtils.logInfo("DownloadManger startTask = " + taskId);
    // Starting and resuming a task are the same dispatcher call.
    DownloadDispatcher.INSTANCE.resumeTask(taskId);
  }

  /**
   * 暂停指定下载
   *
   * @param taskId id
   */
  public void pauseTask(String taskId) {
    ensureConfigured();
    DownloadUtils.logInfo("DownloadManger pauseTask = " + taskId);
    DownloadDispatcher.INSTANCE.pauseTask(taskId);
  }

  /**
   * 删除指定的下载缓存，结果通过回调返回
   *
   * @param taskId id
   */
  public void deleteTask(String taskId, boolean deleteFile,
      Function1<? super Boolean, Unit> callback) {
    ensureConfigured();
    DownloadUtils.logInfo(
        "DownloadManger deleteTask = " + taskId + " deleteFile = " + deleteFile);
    // deleteFile decides whether the downloaded file goes too; the outcome arrives through
    // callback.
    DownloadDispatcher.INSTANCE.deleteTask(taskId, deleteFile, callback);
  }

  /**
   * Precondition of every task and proxy operation: throws IllegalStateException until config has
   * run to its end.
   */
  public void ensureConfigured() {
    if (!configured) {
      throw new IllegalStateException("Please call config method first!!!");
    }
  }

  /**
   * Returns the dispatcher typed as BtFileObserver, and unlike the task methods it works before
   * config.
   */
  public BtFileObserver getDispatcher() {
    return DownloadDispatcher.INSTANCE;
  }

  public LiveData<TaskInfo> getTaskLiveData(String taskKey) {
    ensureConfigured();
    // ensureConfigured runs first, so an unconfigured manager throws IllegalStateException even
    // for a null key.
    Intrinsics.checkNotNullParameter(taskKey, "taskKey");
    return DownloadDispatcher.INSTANCE.getAutoManageLiveTaskInfo(taskKey);
  }
}
