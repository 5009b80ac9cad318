package app.loader.file;

import nn.p_2;

public final class VideoCoverModel {
  public final String path;

  public final String getPath() {
    return path;
  }

  public VideoCoverModel(String path) {
    super();
    p_2.h(path, "path");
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
    return this == other
        || ((other instanceof VideoCoverModel) && p_2.c(path, ((VideoCoverModel) other).path));
  }
}
