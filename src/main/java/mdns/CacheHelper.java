package mdns;

import javax.jmdns.impl.DNSQuestion;

/** One mDNS question (JmDNS DNSQuestion). */
public final class CacheHelper {
    public final DNSQuestion question;

    public CacheHelper(DNSQuestion question) {
        this.question = question;
    }
}
