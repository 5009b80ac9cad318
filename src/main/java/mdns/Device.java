package mdns;

import java.io.IOException;

import javax.jmdns.impl.DNSOutgoing;

/**
 * An outgoing mDNS packet (JmDNS DNSOutgoing) being filled with questions and answers.
 */
public final class Device {
    public final DNSOutgoing packet;

    public Device(int flags, boolean multicast, int maxPayload) {
        this.packet = new DNSOutgoing(flags, multicast, maxPayload);
    }

    public void addAnswer(Question question, Record record) throws IOException {
        packet.addAnswer(question.message, record.record);
    }

    public void addAnswer(Record record, long now) throws IOException {
        packet.addAnswer(record.record, now);
    }

    public void addAuthoritativeAnswer(Record record) throws IOException {
        packet.addAuthorativeAnswer(record.record);
    }

    public void addQuestion(CacheHelper question) throws IOException {
        packet.addQuestion(question.question);
    }

    public int getFlags() {
        return packet.getFlags();
    }

    public void setFlags(int flags) {
        packet.setFlags(flags);
    }

    public boolean isMulticast() {
        return packet.isMulticast();
    }

    public int getMaxPayload() {
        return packet.getMaxUDPPayload();
    }

    public int getId() {
        return packet.getId();
    }

    public void setId(int id) {
        packet.setId(id);
    }
}
