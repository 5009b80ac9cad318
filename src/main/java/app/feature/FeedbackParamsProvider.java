/*
 * Builds the upload settings for feedback reports. These are a fixed feedback API path, a host
 * from the app.feedback.host system property with a built-in fallback, the app's log directory as
 * the log path, and a fixed file-upload API path. Name and icon come from the AdInfoProvider
 * defaults.
 */
package app.feature;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.compose.runtime.internal.StabilityInferred;

import adprovider.AdInfoProvider;

import app.context.AppContext;
import app.navigation.StoragePathHelper;

import com.raldebex.fb.custom.pojo.UploadParams;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class FeedbackParamsProvider implements AdInfoProvider {

  static {
    new Companion(null);
  }

  @Override
  public String getName() {
    return AdInfoProvider.AdInfoProviderDefaults.getName(this);
  }

  @Override
  public Drawable getIcon() {
    return AdInfoProvider.AdInfoProviderDefaults.getIcon(this);
  }

  @Override
  public UploadParams getUploadParams() {
    UploadParams.Builder builder = new UploadParams.Builder()
        .api("/api/feedback/feedback/add_feedback")
        .host(System.getProperty("app.feedback.host", "http://feedback-api.example"));
    // The log directory is resolved from the application context each time this runs, so every
    // call builds a new UploadParams.
    StoragePathHelper storagePathHelper = StoragePathHelper.INSTANCE;
    Context context = AppContext.getContext();
    Intrinsics.checkNotNullExpressionValue(context, "getContext()");
    // The File from getLogDir becomes an absolute path string; the following check throws if that
    // string is null.
    String path = storagePathHelper.getLogDir(context).getAbsolutePath();
    Intrinsics.checkNotNullExpressionValue(path, "PlayitDirectoryHelper.ge\u2026etContext()).absolutePath");
    return builder
        .logPath(path)
        .upLoadFileApi("/sapi/media/mw/upload_tmp").build();
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
