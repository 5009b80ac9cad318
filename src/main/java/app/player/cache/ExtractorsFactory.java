/*
 * Supplies the set of container extractors a player can sniff, adding a FLAC extractor only when
 * its class can be loaded by reflection at class initialization. Each call to a() builds fresh
 * instances from the flag fields and the MediaExtractor2 set through setDrmSessionManager, then
 * stores that array so getExtractors returns the most recent set. Both a() and the setter are
 * synchronized on the factory.
 */
package app.player.cache;

import reflect.ReflectionUtil;

import com.google.android.exoplayer2.extractor.mp4.Mp4PlayerExtractor;

import com.raldebex.bpl.common.MediaExtractor2;

import java.lang.reflect.Constructor;

import q3.TsPlayerExtractor;
import q3.PsPlayerExtractor;
import q3.JpegPlayerExtractor;

import extractor.wmv.WmvExtractor;

public final class ExtractorsFactory implements j3.PlayerExtractorsFactory {

  /**
   * Null when the FLAC class is absent; any other failure during the lookup aborts class
   * initialization with a RuntimeException.
   */
  public static final Constructor<? extends j3.PlayerExtractor> FLAC_EXTRACTOR_CONSTRUCTOR;
  static {
    Constructor<? extends j3.PlayerExtractor> flacExtractorConstructor = null;
    try {
      flacExtractorConstructor =
          ReflectionUtil.loadClass("com.google.android.exoplayer2.ext.flac.FlacExtractor")
              .asSubclass(j3.PlayerExtractor.class)
              .getConstructor();
    } catch (ClassNotFoundException e) {
      // Expected if the app was built without the extension.
    } catch (Exception e) {
      // The extension is present, but instantiation failed.
      throw new RuntimeException("Error instantiating FLAC extension", e);
    }
    FLAC_EXTRACTOR_CONSTRUCTOR = flacExtractorConstructor;
  }

  public MediaExtractor2 drmSessionManager;
  /**
   * When true, ORs 1 into the flags passed to the AMR, MP3 and ADTS extractors; for example, with
   * ac3Flags 2 the AMR extractor gets 3.
   */
  public boolean constantBitrateSeeking;
  public int mp4Flags;
  public int fragmentedMp4Flags;
  public int matroskaFlags;
  public int tsFlags;
  public int mp3Flags;
  public int ac3Flags;
  /**
   * The only flag field with a non-zero default; it goes to the TS extractor with hevcFlags.
   */
  public int timestampMode = 1;
  public int hevcFlags;

  /**
   * Null until a() has run once; replaced on every call.
   */
  public j3.PlayerExtractor[] extractors;

  /** Creates a factory for {@link j3.PlayerExtractor} instances with default behavior. */
  public ExtractorsFactory() {
  }

  /**
   * Sets the {@link MediaExtractor2} passed to the extractors that accept it.
   */
  public synchronized ExtractorsFactory setDrmSessionManager(MediaExtractor2 drmSessionManager) {
    this.drmSessionManager = drmSessionManager;
    return this;
  }

  @Override
  public synchronized j3.PlayerExtractor[] a() {
    // A new set of extractors is created on every call.
    j3.PlayerExtractor[] extractors = this.extractors = new j3.PlayerExtractor[FLAC_EXTRACTOR_CONSTRUCTOR == null ? 16 : 17];
    extractors[0] =
            new Mp4PlayerExtractor(mp4Flags, drmSessionManager);
    extractors[1] =
            new com.google.android.exoplayer2.extractor.mp4.FragmentedMp4PlayerExtractor(tsFlags);
    extractors[2] =
            new m3.MatroskaPlayerExtractor(
                    fragmentedMp4Flags, drmSessionManager);
    extractors[3] =
            new com.google.android.exoplayer2.extractor.avi.AviPlayerExtractor(drmSessionManager);
    extractors[4] =
            new TsPlayerExtractor(timestampMode, hevcFlags);
    extractors[5] = new WmvExtractor();
    extractors[6] = new com.google.android.exoplayer2.extractor.flv.FlvPlayerExtractor();
    extractors[7] = new p3.OggPlayerExtractor();
    extractors[8] = new PsPlayerExtractor();
    extractors[9] = new JpegPlayerExtractor();
    extractors[10] = new r3.WavPlayerExtractor();
    extractors[11] =
            new k3.AmrPlayerExtractor(
                    (constantBitrateSeeking ? 1 : 0)
                            | ac3Flags);
    extractors[12] =
            new n3.Mp3PlayerExtractor(
                    (constantBitrateSeeking
                            ? 1 : 0)
                            | matroskaFlags);
    extractors[13] =
            new q3.AdtsPlayerExtractor(
                    (constantBitrateSeeking ? 1 : 0)
                            | mp3Flags);
    extractors[14] = new q3.Ac3PlayerExtractor();
    extractors[15] = new q3.Ac4PlayerExtractor();
    // An instantiation failure here is rethrown as IllegalStateException rather than skipped.
    if (FLAC_EXTRACTOR_CONSTRUCTOR != null) {
      try {
        extractors[16] = FLAC_EXTRACTOR_CONSTRUCTOR.newInstance();
      } catch (Exception e) {
        // Should never happen.
        throw new IllegalStateException("Unexpected error creating FLAC extractor", e);
      }
    }
    return extractors;
  }

  /**
   * Returns the stored array itself, not a copy, and without synchronization.
   */
  public j3.PlayerExtractor[] getExtractors() {
    return extractors;
  }

}
