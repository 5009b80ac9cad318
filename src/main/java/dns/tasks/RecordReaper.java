/*
 * Runs periodic cleanup of the shared cache. schedule starts it on a timer every ten seconds after
 * a ten-second delay, and each run asks the cache to clean itself unless the cache is shutting
 * down.
 */
package dns.tasks;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import mdns.DeviceListener;

/**
 * This class implements a cache cleanning mechanism.
 */
public class RecordReaper extends CacheTask {
    public static Logger logger = Logger.getLogger(RecordReaper.class.getName());

    public RecordReaper(final DeviceListener jmDNSImpl) {
        super(jmDNSImpl);
    }

    @Override
    public String describe() {
        return "RecordReaper(" + (getCache() != null ? getCache().getName() : "") + ")";
    }

    /**
     * Does nothing once the cache is canceling or canceled. A TimerTask can be scheduled only
     * once, so calling this twice on one instance throws.
     */
    public void schedule(Timer timer) {
        if (!this.getCache().isCanceling() && !this.getCache().isCanceled()) {
            timer.schedule(this, 10000L, 10000L);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        if (!this.getCache().isCanceling() && !this.getCache().isCanceled()) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest(this.describe() + ".run() JmDNS reaping cache");
            }
            this.getCache().cleanCache();
        }
    }
}
