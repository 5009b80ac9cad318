package app.download5;

import com.raldebex.dl.publish.BtFile;

import java.util.List;
import java.util.Map;

/**
 * What a download task is launched with: the link, the file name and folder, an extra object
 * (a map from the builder's addExtra, or any object), the referrer and where the download came
 * from.
 */
public class TaskParam {
  public final DownloadUrl downloadUrl;
  public final String fileName;
  public final String fileDirPath;
  public final Object extraObject;
  public final String referrer;
  public final String from;

  public TaskParam(DownloadUrl downloadUrl, String fileName, String fileDirPath, Object extraObject,
      String referrer, String from) {
    this.downloadUrl = downloadUrl;
    this.fileName = fileName;
    this.fileDirPath = fileDirPath;
    this.extraObject = extraObject;
    this.referrer = referrer;
    this.from = from;
  }

  public final DownloadUrl getDownloadUrl() {
    return downloadUrl;
  }

  public final DownloadUrl getSource() {
    return downloadUrl;
  }

  public final String getFileName() {
    return fileName;
  }

  public final String getSavePath() {
    return fileDirPath;
  }

  public final Object getExtraObject() {
    return extraObject;
  }

  public final String getReferrer() {
    return referrer;
  }

  public final String getFrom() {
    return from;
  }

  /**
   * A torrent or magnet link: the task goes to the BT engine.
   */
  public final boolean isBtSource() {
    String url = downloadUrl == null ? null : downloadUrl.getUrl();
    return url != null && (url.startsWith("magnet:?xt=") || url.toLowerCase().endsWith(".torrent"));
  }

  /**
   * The same task as a BT task, keyed by the torrent's info hash, with the files chosen (null for
   * all of them).
   */
  public final BtTaskParam toBtTaskParam(String taskKey, List<BtFile> checkBtFiles) {
    BtTaskParam param = new BtTaskParam(this);
    param.taskKey = taskKey;
    param.checkBtFiles = checkBtFiles;
    return param;
  }

  @Override
  public String toString() {
    return "TaskParam(downloadUrl=" + downloadUrl + ", fileName=" + fileName + ", fileDirPath="
        + fileDirPath + ", extraObject=" + extraObject + ", referrer=" + referrer + ", from=" + from
        + ')';
  }

  public static class Builder {
    public final DownloadUrl downloadUrl;
    public String fileName;
    public String parentDirPath;
    public String referrer;
    public String from;
    public Object extObj;
    public Map<String, String> extMapInfo;

    public Builder(DownloadUrl downloadUrl) {
      this.downloadUrl = downloadUrl;
    }

    public final DownloadUrl getDownloadUrl() {
      return downloadUrl;
    }

    public final String getFileName() {
      return fileName;
    }

    public final String getParentDirPath() {
      return parentDirPath;
    }

    public final String getReferrer() {
      return referrer;
    }

    public final String getFrom() {
      return from;
    }

    public final Object getExtObj() {
      return extObj;
    }

    public final Map<String, String> getExtMapInfo() {
      return extMapInfo;
    }

    public final void setExtMapInfo(Map<String, String> extMapInfo) {
      this.extMapInfo = extMapInfo;
    }

    public final void updateFileName(String fileName) {
      this.fileName = fileName;
    }

    public final void updateParentDirPath(String parentDirPath) {
      this.parentDirPath = parentDirPath;
    }

    public final void updateReferrer(String referrer) {
      this.referrer = referrer;
    }

    public final void updateFrom(String from) {
      this.from = from;
    }

    /**
     * A task needs a link and a file name.
     */
    public final void checkParams() {
      if (downloadUrl == null || downloadUrl.getUrl() == null || downloadUrl.getUrl().isEmpty()) {
        throw new IllegalStateException("downloadUrl is empty!");
      }
      if (fileName == null || fileName.isEmpty()) {
        throw new IllegalStateException("fileName is empty!");
      }
    }
  }
}
