/*
 * Receives the part files and their names once they have been merged into one target file.
 */
package app.download5;

import java.io.File;
import java.util.List;

public interface MergeCallback {

  void onFilesMerged(List<String> filePaths, List<String> fileNames, File targetFile);
}
