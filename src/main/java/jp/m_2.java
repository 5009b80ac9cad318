package jp;

import org.libtorrent4j.SessionManager;
import org.libtorrent4j.swig.remove_flags_t;
import org.libtorrent4j.swig.session;

/**
 * libtorrent4j's SessionManager under the names the torrent session uses. The start and stop
 * hooks are p() before start, m() after it, q() before stop and n() after it.
 */
public class m_2 extends SessionManager {

    public void a(c_2 listener) {
        addListener(listener);
    }

    public void x(c_2 listener) {
        removeListener(listener);
    }

    public void z(n_2 params) {
        start(params.swig());
    }

    public boolean i() {
        return isRunning();
    }

    public session C() {
        return swig();
    }

    public o_2 A() {
        return new o_2(stats());
    }

    public long e() {
        return totalDownload();
    }

    public long D() {
        return totalUpload();
    }

    public long E() {
        return dhtNodes();
    }

    public void f(int limit) {
        uploadRateLimit(limit);
    }

    public void F(int limit) {
        downloadRateLimit(limit);
    }

    public void v(u_2 handle) {
        if (handle != null) {
            remove(handle.handle);
        }
    }

    public void w(u_2 handle, remove_flags_t flags) {
        if (handle != null) {
            remove(handle.handle, flags);
        }
    }

    public void m() {
    }

    public void n() {
    }

    public void p() {
    }

    public void q() {
    }

    @Override
    protected void onBeforeStart() {
        p();
    }

    @Override
    protected void onAfterStart() {
        m();
    }

    @Override
    protected void onBeforeStop() {
        q();
    }

    @Override
    protected void onAfterStop() {
        n();
    }
}
