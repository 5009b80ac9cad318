/*
 * Turns a recognized tag into an EncryptIndex from a seekable source or a stream; detection
 * returns it as a TagResult.
 */
package app.media4;

import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.library.encrypt.SeekableSource;

import app.util4.TagResult;
import java.io.InputStream;

public interface TagStrategy extends TagResult {

    EncryptIndex parseFromAccess(SeekableSource fis) throws Exception;

    EncryptIndex parseFromStream(InputStream stream) throws Exception;

}
