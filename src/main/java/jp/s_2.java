package jp;

import org.libtorrent4j.TcpEndpoint;
import org.libtorrent4j.swig.tcp_endpoint;

/**
 * libtorrent4j's TcpEndpoint: a peer address.
 */
public final class s_2 {
    public final TcpEndpoint endpoint;

    public s_2(String ip, int port) {
        this.endpoint = new TcpEndpoint(ip, port);
    }

    public tcp_endpoint d() {
        return endpoint.swig();
    }
}
