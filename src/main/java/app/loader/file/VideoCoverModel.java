/*
 * Holds one video path, with equality and hash based only on that path, so Glide treats two models
 * for the same path as the same source and cache key.
 */
package app.loader.file;

import kotlin.jvm.internal.Intrinsics;

public final class VideoCoverModel {
  public final String path;

  public final String getPath() {
    return path;
  }

  public VideoCoverModel(String path) {
    super();
    Intrinsics.checkNotNullParameter(path, "path");
    this.path = path;
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    return ("VideoCoverModel(path=" + path + ")");
  }

  /** {@inheritDoc} */
  @Override
  public int hashCode() {
    return path != null ? path.hashCode() : 0;
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(Object other) {
    // Equal paths make equal models, which matches hashCode.
    return this == other
        || ((other instanceof VideoCoverModel) && Intrinsics.areEqual(path, ((VideoCoverModel) other).path));
  }
}
