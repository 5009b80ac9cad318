package jp;

/**
 * libtorrent4j's Sha1Hash (an info hash); h() is its hex form.
 */
public final class Sha1Hash {
    public final org.libtorrent4j.Sha1Hash hash;

    public Sha1Hash(org.libtorrent4j.Sha1Hash hash) {
        this.hash = hash;
    }

    public String h() {
        return hash.toHex();
    }
}
