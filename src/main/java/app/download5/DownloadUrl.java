/*
 * Describes one download source: the URL string plus an optional uuid, request headers and
 * attachment URLs, which Gson serialises under the names in the annotations. Equality and hash
 * cover all four fields, and the nested Factory builds file URLs from local paths.
 */
package app.download5;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

public final class DownloadUrl {

  @SerializedName("url")
  private final String url;

  @SerializedName("uuid")
  private final String uuid;

  @SerializedName("header")
  private final Map<String, String> header;

  @SerializedName("attachment_urls")
  private List<AttachmentUrl> attachmentUrls;

  public DownloadUrl(String url, String uuid, Map<String, String> header,
      List<AttachmentUrl> attachmentUrls) {
    this.url = url;
    this.uuid = uuid;
    this.header = header;
    this.attachmentUrls = attachmentUrls;
  }

  public DownloadUrl(String url, String uuid, Map<String, String> header,
      List<AttachmentUrl> attachmentUrls, int mask, DefaultConstructorMarker marker) {
    // Bits 2, 4 and 8 of mask replace uuid, header and attachmentUrls with null, while url is
    // always kept. For example, mask 14 nulls all three.
    this(url, (mask & 2) != 0 ? null : uuid, (mask & 4) != 0 ? null : header,
        (mask & 8) != 0 ? null : attachmentUrls);
  }

  public DownloadUrl(String url) {
    // A bare URL with no uuid, headers or attachments.
    this(url, null, null, null);
  }

  public List<AttachmentUrl> getAttachmentUrls() {
    return attachmentUrls;
  }

  public Map<String, String> getHeader() {
    return header;
  }

  /** The path part of the URL; the list compares tasks by it. */
  public String getPath() {
    return Uri.parse(url).getPath();
  }

  public String getUrl() {
    return url;
  }

  public String getUuid() {
    return uuid;
  }

  public void setAttachmentUrls(List<AttachmentUrl> attachmentUrls) {
    this.attachmentUrls = attachmentUrls;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof DownloadUrl)) {
      return false;
    }

    DownloadUrl downloadUrl = (DownloadUrl) o;

    // Intrinsics.areEqual is null-safe, so two instances with null in the same fields compare
    // equal.
    if (!Intrinsics.areEqual(url, downloadUrl.url)) {
      return false;
    }
    if (!Intrinsics.areEqual(uuid, downloadUrl.uuid)) {
      return false;
    }
    if (!Intrinsics.areEqual(header, downloadUrl.header)) {
      return false;
    }
    return Intrinsics.areEqual(attachmentUrls, downloadUrl.attachmentUrls);
  }

  @Override
  public int hashCode() {
    // Uses the 31-multiplier hash with 0 for null fields, matching equals field by field.
    int result = url != null ? url.hashCode() : 0;
    result = 31 * result + (this.uuid != null ? this.uuid.hashCode() : 0);
    result = 31 * result + (this.header != null ? this.header.hashCode() : 0);
    result = 31 * result + (attachmentUrls != null ? attachmentUrls.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Prints header under the label requestHeader.
    return "DownloadUrl(url=" + this.url + ", uuid=" + this.uuid + ", requestHeader="
        + this.header + ", attachmentUrls=" + this.attachmentUrls + ")";
  }

  public static final Factory factory = new Factory(null);

  public static final class Factory {

    public Factory() {
    }

    public Factory(DefaultConstructorMarker marker) {
      this();
    }

    public final DownloadUrl createFromFile(String filePath) {
      Intrinsics.checkNotNullParameter(filePath, "filePath");
      return new DownloadUrl("file://" + filePath, null, null, null, 14, null);
    }
  }
}
