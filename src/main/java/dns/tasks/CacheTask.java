package dns.tasks;

import java.io.IOException;
import java.util.TimerTask;

import mdns.Device;
import mdns.CacheHelper;
import mdns.DeviceListener;
import mdns.Question;
import mdns.Record;

/**
 * This class implements a task that uses the cache.
 */
public abstract class CacheTask extends TimerTask {

    /**
     * Every packet sent on overflow goes out through this listener.
     */
    public final DeviceListener cache;
    

    public CacheTask(final DeviceListener cache) {
        this.cache = cache;
    }

    /**
     * Adds the answer. If the packet rejects it with an IOException, the packet is sent as it
     * stands with flag 0x200 added, and the answer is tried once more in a fresh packet. A second
     * failure propagates. Callers must keep writing into the returned Device, which may not be the
     * one passed in.
     */
    public Device writeQuestionWithRetry(Device out, Question question, Record record) throws IOException {
        try {
            out.addAnswer(question, record);
        } catch (IOException exception) {
            // On failure, send the packet with flag 0x200 set and retry in a new packet
            int max = out.getFlags();
            // The flags are read before 0x200 is ORed in, so the fresh packet starts without that
            // flag. It keeps the same multicast setting and payload limit.
            boolean empty = out.isMulticast();
            int count = out.getMaxPayload();
            int id = out.getId();
            out.setFlags(max | 0x200);
            out.setId(id);
            this.cache.send(out);
            out = new Device(max, empty, count);
            out.addAnswer(question, record);
        }
        return out;
    }

    /**
     * Same overflow handling as writeQuestionWithRetry, for an answer written with an expiry time.
     */
    public Device writeTimedWithRetry(Device out, Record entry, long expire) throws IOException {
        try {
            out.addAnswer(entry, expire);
        } catch (IOException exception) {
            // On failure, send the packet with flag 0x200 set and retry in a new packet
            int max = out.getFlags();
            boolean empty = out.isMulticast();
            int count = out.getMaxPayload();
            int id = out.getId();
            out.setFlags(max | 0x200);
            out.setId(id);
            this.cache.send(out);
            out = new Device(max, empty, count);
            out.addAnswer(entry, expire);
        }
        return out;
    }

    /**
     * Same overflow handling, for an authoritative answer.
     */
    public Device writeRecordWithRetry(Device out, Record record) throws IOException {
        try {
            out.addAuthoritativeAnswer(record);
        } catch (IOException exception) {
            // On failure, send the packet with flag 0x200 set and retry in a new packet
            int max = out.getFlags();
            boolean empty = out.isMulticast();
            int count = out.getMaxPayload();
            int id = out.getId();
            out.setFlags(max | 0x200);
            out.setId(id);
            this.cache.send(out);
            out = new Device(max, empty, count);
            out.addAuthoritativeAnswer(record);
        }
        return out;
    }

    /**
     * Same overflow handling, for a question.
     */
    public Device writeQueryWithRetry(Device out, CacheHelper helper) throws IOException {
        try {
            out.addQuestion(helper);
        } catch (IOException exception) {
            // On failure, send the packet with flag 0x200 set and retry in a new packet
            int max = out.getFlags();
            boolean empty = out.isMulticast();
            int count = out.getMaxPayload();
            int id = out.getId();
            out.setFlags(max | 0x200);
            out.setId(id);
            this.cache.send(out);
            out = new Device(max, empty, count);
            out.addQuestion(helper);
        }
        return out;
    }
    
    /**
     * @return the cache
     */
    public DeviceListener getCache() {
        return cache;
    }

    public abstract String describe();

    @Override
    public String toString() {
        return describe();
    }
}
