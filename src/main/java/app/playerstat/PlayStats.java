package app.playerstat;

import com.raldebex.bpl.common.TrackMetadata;

import java.util.List;

/**
 * One playback's statistics record: PlayerStats.buildRecord fills it and the play reporters send
 * it. Times are milliseconds; t1, t2 and t3 are the transfer, prepared and first-frame costs and
 * the tN_M values their steps.
 */
public class PlayStats {
    /** TimeUtils.now() when the player started; 0 when timing never began. */
    public long elapsedStart;
    public long autoBufferingTime;
    public long autoBufferingCount;
    public long manuBufferingTime;
    public long manuBufferingCount;
    /** The position the played distance is counted from. */
    public long lastPosition;
    public long playTime;
    public long t1;
    public long t2;
    public long t3;
    public long t10;
    public long t11;
    public long t12;
    public long t21;
    public long t212;
    public long t22;
    public long t222;
    public long t23;
    public long t232;
    public String t233;
    public long t30;
    public long t31;
    public long t311;
    public long t312;
    public long t313;
    public long t32;
    public long t33;
    public long tStart;
    public long makedTime;
    public int surfaceType;
    public String scheme;
    public boolean isNetwork;
    public int codecType;
    public int codecMode;
    public String codecName;
    public int codecLevel;
    public long moovSize;
    public int fileSize;
    public int encryptHeaderTag;
    public String hitModel;
    public String unsupportedMimeType;
    public String ffmpegParseError;
    public String ffmpegParseTime;
    public int hardwareEnable;
    public boolean ffmpegSnifSuccess;
    public List<TrackMetadata> trackMetadatas;
    public long ffmpegStartTime;
    public String hardCodecMimeType;
    public String hwCodecInitError;
    public int playerModeFlag;
    public int codecAdvanceInit;
    public int auTrack3;
    public int what;
    public int extra;
    public int errCode;
    public String msg;
}
