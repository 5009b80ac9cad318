package cynenex;

import java.util.zip.ZipEntry;

/**
 * Pairs a ZipEntry with a name.
 */
public final class ZipEntryRecord {
  public final ZipEntry zipEntry;
  public final String name;

  /**
   * Stores both values as given. Neither is checked for null.
   */
  public ZipEntryRecord(ZipEntry zipEntry, String name) {
    this.zipEntry = zipEntry;
    this.name = name;
  }
}
