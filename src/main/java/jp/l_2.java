package jp;

import org.libtorrent4j.SessionHandle;
import org.libtorrent4j.swig.remove_flags_t;

/**
 * libtorrent4j's SessionHandle flags: d removes a torrent together with its files.
 */
public final class l_2 {
    public static final remove_flags_t d = SessionHandle.DELETE_FILES;
}
