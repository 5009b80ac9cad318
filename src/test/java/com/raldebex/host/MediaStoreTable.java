package com.raldebex.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The host's system media store (authority "media"), as a phone keeps it: its video table lists each
 * video file on the primary volume (by the type its extension names), and a file keeps its row, _id
 * included, while it is renamed or moved (the row follows the file, by its inode); a deleted file
 * leaves it. Times are seconds, as on a phone; duration and frame size come from the metadata retriever.
 * An insert of a video file that is there gives its row and notifies observers; an update of a
 * row's display name renames its file, a delete deletes it. The images table lists the image files
 * likewise; an image insert without a file (MediaStore.Images.Media.insertImage) makes its file in
 * Pictures, named by its display name, which the row's URI then opens for writing. The other
 * tables (audio, files) are empty.
 */
public class MediaStoreTable extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "resolution", "duration", "date_modified",
            "mime_type", "width", "height"};
    private static final Map<Object, Integer> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        String last = uri.getLastPathSegment();
        List<Object[]> rows = new ArrayList<>();
        for (File file : media(uri)) {
            Object[] row = row(file);
            if (last.matches("\\d+") && !last.equals(String.valueOf(row[0]))) continue;
            if (selection == null || matches(row, selection, args)) rows.add(row);
        }
        if (sortOrder != null && sortOrder.startsWith("date_modified")) {
            rows.sort((a, b) -> Long.compare((Long) a[4], (Long) b[4]) * (sortOrder.endsWith("DESC") ? -1 : 1));
        }
        for (Object[] row : rows) cursor.addRow(row);
        return cursor;
    }

    /** The files of the URI's table (video or images) on the primary volume. */
    private static List<File> media(Uri uri) {
        String kind = uri.getPath().contains("/video/") ? "video/" : uri.getPath().contains("/images/") ? "image/" : null;
        List<File> found = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            walk.filter(Files::isRegularFile).map(Path::toFile)
                    .filter(file -> kind != null && type(file) != null && type(file).startsWith(kind)).forEach(found::add);
        } catch (IOException | RuntimeException e) {
            return found;
        }
        return found;
    }

    /** The file's row id: the same while the file keeps its inode (renamed, moved). */
    private static int id(File file) {
        try {
            Object inode = Files.getAttribute(file.toPath(), "unix:ino");
            synchronized (ids) {
                return ids.computeIfAbsent(inode, key -> ids.size() + 1);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file of the row that the URI names (.../video/media/ID, .../images/media/ID). */
    private static File file(Uri uri) {
        for (File file : media(uri)) if (uri.getLastPathSegment().equals(String.valueOf(id(file)))) return file;
        return null;
    }

    private static Object[] row(File file) {
        int id = id(file);
        MediaMetadataRetriever meta = new MediaMetadataRetriever();
        meta.setDataSource(file.getAbsolutePath());
        long duration = number(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        long width = number(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        long height = number(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        return new Object[]{id, file.getAbsolutePath(), width + "x" + height, duration, file.lastModified() / 1000,
                type(file), width, height};
    }

    /** The media type that the file's extension names. */
    private static String type(File file) {
        String name = file.getName();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
    }

    private static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    /** A selection of "column op ?" terms (op =, < or >) joined by "or", as the app writes them. */
    private static boolean matches(Object[] row, String selection, String[] args) {
        int arg = 0;
        boolean any = false;
        for (String term : selection.split("(?i)\\s+or\\s+")) {
            Matcher parts = Pattern.compile("(\\w+)\\s*([=<>])\\s*\\?").matcher(term.trim());
            if (!parts.matches()) throw new IllegalArgumentException("selection " + selection);
            Object value = row[List.of(COLUMNS).indexOf(parts.group(1))];
            String given = args[arg++];
            int order = value instanceof String ? ((String) value).compareTo(given)
                    : Long.compare(((Number) value).longValue(), Long.parseLong(given));
            String op = parts.group(2);
            any |= op.equals("=") ? order == 0 : op.equals("<") ? order < 0 : order > 0;
        }
        return any;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A row for a video file that is there (_data), or for a new image named by its display name in
     * Pictures (its characters that a FAT name refuses made '_', ".jpg" added): its URI, and
     * observers hear of it, as on a phone.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (path == null && name != null && uri.getPath().contains("/images/")) {
            File image = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                    name.replaceAll("[\"*/:<>?\\\\|]", "_") + (name.contains(".") ? "" : ".jpg"));
            try {
                image.getParentFile().mkdirs();
                if (!image.createNewFile()) return null;
            } catch (IOException e) {
                return null;
            }
            path = image.getPath();
        }
        if (path == null || !media(uri).contains(new File(path))) return null;
        Uri row = ContentUris.withAppendedId(uri, id(new File(path)));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    /** The row's file, opened in the mode asked (an inserted image is written through it). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        if (file == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** Deletes the row's file, as the media store does on a phone. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = file(uri);
        return file != null && file.delete() ? 1 : 0;
    }

    /** A new display name renames the row's file in its folder, as the media store does on a phone. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        File file = file(uri);
        if (file == null) return 0;
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        return name == null || file.renameTo(new File(file.getParentFile(), name)) ? 1 : 0;
    }
}
