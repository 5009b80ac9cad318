package app.discovery2;

import discovery.rpc.Description;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffer the incoming device list changes and provide
 * a way to query pending changes.
 */
public class ChangeBuffer {

    public ChangeSet pending;
    public boolean dirty;

    /**
     * Resetting here means pending is never null, and dirty starts false.
     */
    public ChangeBuffer() {
        reset();
    }

    /**
     * Add a new incoming change to the current pending set.
     *
     * @param change The new discovery record.
     * @return Whether the pending set was taken since changes were last applied.
     */
    public synchronized boolean addChange(Description change) {
        List<Description> changes = new ArrayList<>();
        changes.add(change);
        return applyChanges(changes);
    }

    /**
     * Apply a batch of incoming records to the current pending set. A record whose id
     * is pending removal cancels that removal, any other record is added.
     *
     * @param changes A list of incoming discovery records.
     * @return Whether the pending set was taken since changes were last applied.
     */
    public synchronized boolean applyChanges(List<Description> changes) {
        // A record whose id is pending removal only cancels that removal and is not added, so a
        // service lost and seen again nets to no change.
        for (Description service : changes) {
            if (pending.removed.contains(service.sid)) {
                pending.removed.remove(service.sid);
            } else {
                pending.added.add(service);
            }
        }
        // dirty is set only by takePending, so only the first apply after a take returns true, and
        // it clears the flag.
        if (dirty) {
            dirty = false;
            return true;
        }
        return false;
    }

    /**
     * Reset the current pending set.
     */
    public synchronized void reset() {
        pending = new ChangeSet();
        dirty = false;
    }

    /**
     * Take the current set of changes and start a new, empty pending set.
     */
    public synchronized ChangeSet takePending() {
        ChangeSet delivered = this.pending;
        this.pending = new ChangeSet();
        // Flags the take so that the next applyChanges reports it once.
        this.dirty = true;
        return delivered;
    }

}
