/*
 * Writes a file or directory tree into a zip archive, naming each entry by its path relative to
 * the parent of the zipped root. zipDirectory opens the output stream and starts the recursion;
 * addToZip copies files in 4096-byte chunks and descends into directories. An empty directory gets
 * an entry of its own ending in the separator, so it is kept in the archive.
 */
package app.feedback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * prefix plus filePath is the path on disk, while filePath alone is the entry name; zipping
     * /data/logs gives prefix /data/ and entries such as logs/a.txt.
     */
    public static void addToZip(String prefix, String filePath, ZipOutputStream zipStream) throws Exception {
        if (zipStream == null) {
            return;
        }
        java.io.File file = new java.io.File(prefix + filePath);
        int i = 0;
        if (file.isFile()) {
            ZipEntry ze = new ZipEntry(filePath);
            FileInputStream fis = new FileInputStream(file);
            try {
            zipStream.putNextEntry(ze);
            byte[] b = new byte[4096];
            while (true) {
                int len = fis.read(b);
                if (len == -1) {
                    break;
                }
                zipStream.write(b, 0, len);
            }
            } finally {
                fis.close();
            }
            zipStream.closeEntry();
            return;
        }
        // A directory with children gets no entry of its own; its children's entry paths imply it.
        String[] children = file.list();
        if (children.length <= 0) {
            ZipEntry dirEntry = new ZipEntry(filePath + java.io.File.separator);
            zipStream.putNextEntry(dirEntry);
            zipStream.closeEntry();
        }
        for (int j = i; j < children.length; j++) {
            addToZip(prefix, filePath + java.io.File.separator + children[j], zipStream);
        }
    }

    public static void zipDirectory(String dirPath, String destPath) throws Exception {
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(destPath));
        try {
        java.io.File src = new java.io.File(dirPath);
        // A root with no parent gets an empty prefix, so its name alone is both the disk path and
        // the first entry name.
        addToZip(src.getParent() == null ? "" : src.getParent() + java.io.File.separator, src.getName(), zipOut);
        zipOut.finish();
        } finally {
            zipOut.close();
        }
    }
}
