package app.media4;

import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.library.encrypt.SeekableSource;

import java.io.InputStream;

/**
 * The strategy for a tag that cannot be used: -1 when its checksum failed, -2 when it was written
 * by a newer encryption version than this app reads. The index it gives says so, and the player
 * refuses the file (corrupted / please upgrade).
 */
public class PlayerConfig extends TagStrategyBase implements TagStrategy {

    public final int encryptVersion;

    public PlayerConfig(int encryptVersion) {
        this.encryptVersion = encryptVersion;
    }

    @Override
    public EncryptIndex parseFromAccess(SeekableSource fis) {
        return buildIndex();
    }

    @Override
    public EncryptIndex parseFromStream(InputStream stream) {
        return buildIndex();
    }

    public final EncryptIndex buildIndex() {
        EncryptIndex index = new EncryptIndex();
        index.setEncryptVersion(encryptVersion);
        index.setErrorCode(encryptVersion);
        if (encryptVersion == -2) {
            index.setDecryptVersionFit(false);
        } else {
            index.setVerifySuccess(false);
        }
        return index;
    }
}
