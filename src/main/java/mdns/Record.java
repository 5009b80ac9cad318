package mdns;

import javax.jmdns.impl.DNSRecord;

/** One mDNS resource record (JmDNS DNSRecord). */
public final class Record {
    public final DNSRecord record;

    public Record(DNSRecord record) {
        this.record = record;
    }
}
