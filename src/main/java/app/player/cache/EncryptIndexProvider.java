/*
 * Contract for any object able to supply an EncryptIndex on request.
 */
package app.player.cache;

import com.raldebex.library.encrypt.EncryptIndex;

public interface EncryptIndexProvider {
    EncryptIndex getEncryptIndex();
}
