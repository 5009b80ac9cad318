package jp;

/**
 * libtorrent4j's ErrorCode: b() is set when it holds an error, c() its message, d() its value.
 */
public final class ErrorCode {
    public final org.libtorrent4j.ErrorCode error;

    public ErrorCode(org.libtorrent4j.ErrorCode error) {
        this.error = error;
    }

    public boolean b() {
        return error.isError();
    }

    public String c() {
        return error.getMessage();
    }

    public int d() {
        return error.getValue();
    }
}
