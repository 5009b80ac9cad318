package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.storage.DiskInfo;
import android.os.storage.IStorageManager;
import android.os.storage.VolumeInfo;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import androidx.recyclerview.widget.RecyclerView;
import app.decoder.VideoPlayerPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldebex.app.R;
import com.raldebex.player.bean.ui.UIFolder;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import media2.MediaManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import storage.document.DocumentInfo;

/**
 * Job 29: a USB drive is plugged in. The app hears the USB broadcast, finds the drive's volume
 * among the storage manager's volumes, opens its document tree and shows it on the folder tab; a tap
 * on its row opens its page, which lists its files, a tap on a folder's row lists that folder, a tap
 * on a video in the folder plays it, back from the player shows that folder and back again the
 * drive's root; when the drive is pulled out the player closes.
 * The host plays the devices: the storage service's volume list (USB disks) and the external
 * storage documents provider serving the drive's files.
 */
@RunWith(RobolectricTestRunner.class)
public class PenDriveJobTest {
    private static final String UUID = "1A2B-3C4D";
    private static final String LABEL = "STICK";
    private static final List<VolumeInfo> volumes = new ArrayList<>();
    static File drive;

    /** Before the app starts, so the storage manager it creates talks to this volume list. */
    @BeforeClass
    public static void storageService() {
        ShadowServiceManager.addBinderService("mount", IStorageManager.class, service(IStorageManager.class));
    }

    /** A system service interface answering getVolumes with the volume list, and nothing else. */
    private static <T> T service(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("getVolumes")) return volumes.toArray(new VolumeInfo[0]);
            Class<?> result = method.getReturnType();
            return result == boolean.class ? false : result == int.class ? 0 : result == long.class ? 0L : null;
        }));
    }

    @Test
    public void plugInBrowsePlayAndPullOut() throws Exception {
        drive = Files.createTempDirectory("usb").toFile();
        write(new File(drive, "clip.mp4"), PlayerJobs.media(2));
        write(new File(drive, "notes.txt"), new byte[10]);
        write(new File(drive, "Films/old.mkv"), PlayerJobs.media(2));
        HomeActivity home = HomeScreen.start();
        Robolectric.buildContentProvider(DriveProvider.class).create("com.android.externalstorage.documents");

        // Plugged in: the disk's volume appears, the USB device attaches.
        UsbManager usb = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        UsbDevice stick = usbDevice("/dev/bus/usb/001/002");
        VolumeInfo volume = volume(UUID, LABEL, drive);
        plug(usb, stick, volume, true);

        // The folder tab shows the drive first, by its label.
        androidx.fragment.app.Fragment main = HomeScreen.current(home);
        PlayerJobs.tap(main.getView().findViewById(R.id.rbFolder));
        FolderListFragment folders = HomeScreen.find(main, FolderListFragment.class);
        BaseQuickAdapter<UIFolder, ?> adapter = folders.getCurTypeAdapter(folders.getCurItemType());
        HomeScreen.idleUntil(() -> UserFlow.findText(folders.requireView(), LABEL) != null);
        UIFolder row = adapter.getData().get(0);
        assertEquals(LABEL, row.getName());
        DocumentInfo device = row.getExtra();
        assertNotNull("the drive's document tree is open", device.getDocumentSource());

        // A tap on its row opens its page: the folder first, then the video (not the text file).
        PlayerJobs.tapRow(home, LABEL);
        HomeScreen.idleUntil(() -> HomeScreen.current(home) instanceof PenDriveFileListFragment
                && UserFlow.findText(HomeScreen.current(home).requireView(), "clip.mp4") != null);
        RecyclerView list = HomeScreen.current(home).requireView().findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        assertNotNull(UserFlow.findText(list.getChildAt(0), "Films"));
        assertNotNull(UserFlow.findText(list.getChildAt(1), "clip.mp4"));

        // A tap on the folder's row lists that folder; a tap on the video in it plays it from the drive.
        PlayerJobs.tapRow(home, "Films");
        HomeScreen.idleUntil(() -> UserFlow.findText(list, "old.mkv") != null);
        assertEquals(1, list.getChildCount());
        PlayerJobs.tapRow(home, "old.mkv");
        UserFlow.await(() -> VideoPlayerPresenter.getInstance() != null && VideoPlayerPresenter.getInstance().getCurrentVideo() != null);
        String clip = VideoPlayerPresenter.getInstance().getCurrentVideo().getPath();
        assertTrue(clip, clip.startsWith("content://com.android.externalstorage.documents/tree/" + UUID) && clip.endsWith("old.mkv"));

        // Back from the player shows the folder the video was in; back from there lists the drive's root.
        PlayerJobs.control(home, R.id.back_btn);
        HomeScreen.idleUntil(() -> HomeScreen.current(home) instanceof PenDriveFileListFragment
                && UserFlow.findText(HomeScreen.current(home).requireView(), "old.mkv") != null);
        HomeScreen.idle(5);
        RecyclerView folder = HomeScreen.current(home).requireView().findViewById(R.id.recyclerView);
        assertNotNull(UserFlow.findText(folder, "old.mkv"));
        assertEquals(1, folder.getChildCount());
        PlayerJobs.tap(HomeScreen.current(home).requireView().findViewById(R.id.ivLeft));
        HomeScreen.idleUntil(() -> UserFlow.findText(folder, "clip.mp4") != null);
        assertTrue(HomeScreen.current(home) instanceof PenDriveFileListFragment);
        assertEquals(2, folder.getChildCount());

        // Played again from the folder, it plays on while another drive comes.
        PlayerJobs.tapRow(home, "Films");
        PlayerJobs.tapRow(home, "old.mkv");
        UserFlow.await(() -> home.getNavController().getCurrentDestination().getId() == R.id.playerFragment
                && VideoPlayerPresenter.getInstance() != null && VideoPlayerPresenter.getInstance().isPrepared());
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        assertTrue(presenter.isPrepared());
        // Another drive comes while the first is there: the player stays.
        UsbDevice other = usbDevice("/dev/bus/usb/001/003");
        plug(usb, other, volume("5E6F-7A8B", "OTHER", Files.createTempDirectory("usb").toFile()), true);
        HomeScreen.idleUntil(() -> MediaManager.getPenDriveManager().getDeviceList().getValue().size() == 2);
        HomeScreen.idle(3);
        assertEquals(R.id.playerFragment, home.getNavController().getCurrentDestination().getId());

        // The playing drive is pulled out: the player page closes.
        plug(usb, stick, volume, false);
        HomeScreen.idleUntil(() -> home.getNavController().getCurrentDestination().getId() != R.id.playerFragment);
        assertNotEquals(R.id.playerFragment, home.getNavController().getCurrentDestination().getId());
    }

    private static UsbDevice usbDevice(String name) {
        return new UsbDevice.Builder(name, 0x781, 0x5567, 0, 0, 0, "Maker", "Stick", "1.0",
                new UsbConfiguration[0], name, false, false, false, false, false).build(service(IUsbSerialReader.class));
    }

    /** A public volume of a USB disk, as the storage service lists it. */
    private static VolumeInfo volume(String uuid, String label, File path) {
        VolumeInfo volume = new VolumeInfo("public:" + uuid, 0, new DiskInfo("disk:" + uuid, DiskInfo.FLAG_USB), null);
        volume.fsUuid = uuid;
        volume.fsLabel = label;
        volume.fsType = "vfat";
        volume.path = path.getAbsolutePath();
        return volume;
    }

    /** The drive is plugged in (or pulled out): its volume and USB device come (or go), and the system broadcasts it. */
    private static void plug(UsbManager usb, UsbDevice device, VolumeInfo volume, boolean in) {
        if (in) {
            volumes.add(volume);
            shadowOf(usb).addOrUpdateUsbDevice(device, true);
        } else {
            volumes.remove(volume);
            shadowOf(usb).removeUsbDevice(device);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
                in ? UsbManager.ACTION_USB_DEVICE_ATTACHED : UsbManager.ACTION_USB_DEVICE_DETACHED));
    }

    private static void write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * The system's external storage documents provider as the app sees it (the document contract's
     * tree URIs), serving the drive's files under "UUID:path" ids.
     */
    public static class DriveProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        private static File file(String id) {
            return new File(drive, id.substring(id.indexOf(':') + 1));
        }

        private static void row(MatrixCursor cursor, String id) {
            File file = file(id);
            cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                    .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                    .add(Document.COLUMN_SIZE, file.length()).add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                    .add(Document.COLUMN_FLAGS, 0);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String id = DocumentsContract.getDocumentId(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().endsWith("/children")) {
                String[] names = file(id).list();
                for (String name : names == null ? new String[0] : names) {
                    row(cursor, id + (id.endsWith(":") ? "" : "/") + name);
                }
            } else if (file(id).exists()) {
                row(cursor, id);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
