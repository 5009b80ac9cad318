package app.media4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.net.Uri;

import app.play.FileUtils;
import app.player.cache.CacheDataSourceFactory;
import app.proxy.LocalProxyServer;
import app.util4.ByteArrayReverser;
import app.util5.Md5Utils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.raldebex.bpl.local.exo.LocalDataSource;
import com.raldebex.library.encrypt.EncryptIndex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: a file in the privacy folder's encrypted layout (version-3 tail tag) is recognised, its
 * index read, and its original bytes served back by the decrypting proxy, which serves no plain
 * file.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedFileTest {

    private static final int HIDDEN = 1024;
    private static final int LENGTH = 4096;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void encryptedFilePlaysBackThroughTheDecryptingProxy() throws Exception {
        byte[] original = media();
        File file = write("clip.mp4.advplayer", encrypted(original, 3, false));

        assertTrue(EncryptHelper.isEncryptedFile(file.getPath().substring(file.getPath().length() - 12)));
        assertTrue(EncryptHelper.checkEncrypted(file.getPath(), RuntimeEnvironment.getApplication()));
        EncryptIndex index = EncryptHelper.loadIndex(file.getPath(), false, RuntimeEnvironment.getApplication());
        assertEquals(3, index.getEncryptVersion());
        assertEquals(HIDDEN, index.getEncryptVideoLen());
        assertEquals(LENGTH, index.getVideoLen());
        assertTrue(index.isVerifySuccess());
        assertTrue(index.isDecryptVersionFit());

        LocalProxyServer.getInstance().start();
        URL url = new URL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":59999/?type=decrypt&path="
                + URLEncoder.encode(file.getPath(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        assertEquals(206, connection.getResponseCode());
        assertArrayEquals(original, readAll(connection.getInputStream()));

        // A file that is not encrypted is not served.
        File plain = write("plain.mp4", original);
        HttpURLConnection refused = (HttpURLConnection) new URL(FileUtils.getProxyUrl(plain.getPath(), false)).openConnection();
        assertEquals(417, refused.getResponseCode());
    }

    private void playerSourcesReadTheOriginalBytes() throws Exception {
        byte[] original = media();
        File file = write("clip2.mp4.advplayer", encrypted(original, 3, false));
        EncryptIndex index = EncryptHelper.loadIndex(file.getPath(), false, RuntimeEnvironment.getApplication());

        // ExoPlayer's source as the player builds it, from the start and from a seek position.
        DataSource source = new CacheDataSourceFactory(RuntimeEnvironment.getApplication(),
                new DefaultDataSource.Factory(RuntimeEnvironment.getApplication()))
                .setTransferListener(() -> index).createDataSource();
        assertEquals(LENGTH, source.open(new DataSpec(Uri.fromFile(file))));
        assertArrayEquals(original, readAll(source));
        source.close();
        assertEquals(LENGTH - 1000, source.open(new DataSpec(Uri.fromFile(file), 1000, C.LENGTH_UNSET)));
        assertArrayEquals(java.util.Arrays.copyOfRange(original, 1000, LENGTH), readAll(source));
        source.close();

        // The proxy URL that PlayerManager hands to the cores that cannot decrypt.
        LocalProxyServer.getInstance().start();
        HttpURLConnection connection = (HttpURLConnection) new URL(FileUtils.getProxyUrl(file.getPath(), false)).openConnection();
        assertArrayEquals(original, readAll(connection.getInputStream()));
    }

    /** A file whose sound is kept after its video: the player's two sources for it (ExoMediaPlayer.setDataSource) read each. */
    private void soundKeptApartIsThePlayersSecondSource() throws Exception {
        byte[] sound = new byte[1500];
        java.util.Arrays.fill(sound, (byte) 5);
        File file = write("clip4.mp4.advplayer", encrypted(media(), sound, 3, false));
        EncryptIndex index = EncryptHelper.loadIndex(file.getPath(), false, RuntimeEnvironment.getApplication());
        assertEquals(sound.length, index.getAudioAddLen());
        DataSource source = new CacheDataSourceFactory(RuntimeEnvironment.getApplication(),
                new DefaultDataSource.Factory(RuntimeEnvironment.getApplication()))
                .setTransferListener(() -> index).createDataSource();
        source.open(new DataSpec(Uri.parse(Uri.fromFile(file) + LocalDataSource.ENCRYPT_VIDEO_SUFFIX)));
        assertArrayEquals(media(), readAll(source));
        source.close();
        source.open(new DataSpec(Uri.parse(Uri.fromFile(file) + LocalDataSource.ENCRYPT_AUDIO_SUFFIX)));
        assertArrayEquals(sound, readAll(source));
        source.close();
    }

    private void damagedOrNewerTagsGiveAnIndexThePlayerRefuses() throws Exception {
        EncryptIndex damaged = EncryptHelper.readIndexFromPath(write("a.advplayer", encrypted(media(), 3, true)).getPath(), null);
        assertFalse(damaged.isVerifySuccess());

        EncryptIndex newer = EncryptHelper.readIndexFromPath(write("b.advplayer", encrypted(media(), 5, false)).getPath(), null);
        assertTrue(newer.isVerifySuccess());
        assertFalse(newer.isDecryptVersionFit());

        File plain = write("c.mp4", media());
        assertFalse(EncryptHelper.checkEncrypted(plain.getPath(), null));
        assertFalse(EncryptHelper.isEncryptedFile("plainclip.mp4"));
    }

    /** MediaExtractor's read from just before the hidden head's end asks for more than the video has left. */
    private void aReadAcrossTheHiddenHeadStopsAtTheVideosEnd() throws Exception {
        File file = write("clip3.mp4.advplayer", encrypted(media(), 3, false));
        EncryptIndex index = EncryptHelper.loadIndex(file.getPath(), false, RuntimeEnvironment.getApplication());
        byte[] buffer = new byte[LENGTH];
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            assertEquals(LENGTH - 1000, new DecryptDataSource(index, input).readAt(1000, buffer, 0, LENGTH));
        }
        assertArrayEquals(java.util.Arrays.copyOfRange(media(), 1000, LENGTH), java.util.Arrays.copyOf(buffer, LENGTH - 1000));
    }

    private static byte[] media() {
        byte[] data = new byte[LENGTH];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + 7);
        }
        return data;
    }

    private static byte[] encrypted(byte[] original, int version, boolean badChecksum) throws IOException {
        return encrypted(original, new byte[0], version, badChecksum);
    }

    /**
     * The privacy layout: a stand-in ftyp header over the hidden head, the rest in place, the
     * hidden head (encrypted) after it, the sound kept apart, then the 512-byte tail tag and its 12-byte flag.
     */
    private static byte[] encrypted(byte[] original, byte[] sound, int version, boolean badChecksum) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = new byte[HIDDEN];
        ByteBuffer.wrap(head).putInt(16).put("ftypisom".getBytes("US-ASCII"));
        out.write(head);
        out.write(original, HIDDEN, LENGTH - HIDDEN);
        byte[] hidden = java.util.Arrays.copyOf(original, HIDDEN);
        XorCipher.xorSingleKey(hidden, 0, HIDDEN);
        out.write(hidden);
        out.write(sound);

        ByteBuffer fields = ByteBuffer.allocate(52);
        fields.putInt(version).putInt(60000).putInt(60000).putInt(1280).putInt(720).putInt(0)
                .putInt(HIDDEN).putLong(LENGTH).putInt(sound.length).putInt(0).putInt(0).putInt(52);
        byte[] data = fields.array();
        ByteArrayReverser.reverse(data, 4, data.length - 8);
        XorCipher.xorRepeatingKey(data, 4, data.length - 8);
        XorCipher.xorSingleKey(data, 0, data.length);
        byte[] tail = new byte[512];
        System.arraycopy(data, 0, tail, 496 - data.length, data.length);
        byte[] md5 = Md5Utils.md5(data);
        if (badChecksum) {
            md5[0] ^= 1;
        }
        System.arraycopy(md5, 0, tail, 496, 16);
        out.write(tail);
        out.write("56d3fbd2a209".getBytes("US-ASCII"));
        return out.toByteArray();
    }

    private File write(String name, byte[] bytes) throws IOException {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static byte[] readAll(DataSource source) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[700];
        for (int n; (n = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** One start of the app (a process of its own) for the related cases. */
    @Test
    public void encryptedFileRules() throws Exception {
        encryptedFilePlaysBackThroughTheDecryptingProxy();
        playerSourcesReadTheOriginalBytes();
        soundKeptApartIsThePlayersSecondSource();
        damagedOrNewerTagsGiveAnIndexThePlayerRefuses();
        aReadAcrossTheHiddenHeadStopsAtTheVideosEnd();
    }
}
