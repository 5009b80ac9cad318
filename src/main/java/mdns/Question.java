package mdns;

import javax.jmdns.impl.DNSIncoming;

/** A received mDNS message (JmDNS DNSIncoming) that answers are written for. */
public final class Question {
    public final DNSIncoming message;

    public Question(DNSIncoming message) {
        this.message = message;
    }
}
