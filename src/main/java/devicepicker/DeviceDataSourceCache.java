/*
 * Shares one DefaultDeviceDataSource per list of service ids and counts how many callers hold it.
 * getDataSource creates the source on first request and raises the count, while removeDataSource
 * lowers it and, at zero, drops the map entry and tears the source down off the calling thread.
 * Each getDataSource call should be matched by exactly one removeDataSource call.
 */
package devicepicker;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceDataSourceCache {

    public static Map<List<String>, DataSourceHolder> dataSources = new HashMap<List<String>, DataSourceHolder>();

    public static DefaultDeviceDataSource getDataSource(List<String> serviceIds) {
        Log.debug("DefaultDeviceDataSourceCache", "getDataSource: dataSourceMap instance:" + dataSources);
        // An empty list becomes null so that empty and null callers share one entry; HashMap
        // accepts a null key.
        if (serviceIds != null && serviceIds.isEmpty()) {
            serviceIds = null; // reset to null, because the caller may pass an
            // empty ArrayList()
        }
        synchronized(dataSources) {
            // Keys compare by List.equals, so separate lists with the same ids in the same order
            // reach the same holder.
            DataSourceHolder dataSourceHolder = dataSources.get(serviceIds);
            if (dataSourceHolder == null) {
                Log.debug("DefaultDeviceDataSourceCache", "getDataSource: creating new data source:" + serviceIds);
                dataSourceHolder = new DataSourceHolder(serviceIds);
                dataSources.put(serviceIds, dataSourceHolder);
            }
            dataSourceHolder.incrementRefCount();
            return dataSourceHolder.dataSource;
        }
    }

    public static void removeDataSource(DefaultDeviceDataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        // getServiceIds returns a copy or null, which still finds the entry because lookup is by
        // equality and empty lists were stored as null.
        List<String> sids = dataSource.getServiceIds();
        synchronized(dataSources) {
            DataSourceHolder dataSourceHolder = dataSources.get(sids);
            if (dataSourceHolder == null) {
                return;
            }
            dataSourceHolder.decrementRefCount();
            // Example: two getDataSource calls then one removal leave refCount at 1; the second
            // removal reaches 0, and a later request builds a new source.
            if (!dataSourceHolder.isReferenced()) {
                // only if there are no references would we tearDown the data source
                dataSources.remove(sids);
                dataSourceHolder.scheduleTearDown();
            }
            Log.debug("DefaultDeviceDataSourceCache", "removeDataSource: after remove dataSourceMap instance:" + dataSources);
        }
    }

    public static class DataSourceHolder {
        public DefaultDeviceDataSource dataSource;
        /**
         * Guarded by the holder's own monitor, though callers here also hold the map lock.
         */
        public int refCount;

        public DataSourceHolder(List<String> serviceIds) {
            dataSource = new DefaultDeviceDataSource(serviceIds);
        }

        public synchronized void incrementRefCount() {
            refCount++;
            Log.debug("DefaultDeviceDataSourceCache", "incrementRefCount: sid " + dataSource.getServiceIds() +
                    " new refCount " + refCount);
        }

        public synchronized void decrementRefCount() {
            refCount--;
            Log.debug("DefaultDeviceDataSourceCache", "decrementRefCount: sid " + dataSource.getServiceIds() +
                    " new refCount " + refCount);
        }

        public synchronized boolean isReferenced() {
            return refCount > 0;
        }

        public void scheduleTearDown() {
            ThreadUtils.runInternalAsync("DefaultDeviceDataSourceCache_tearDn", new Runnable() {
                @Override
                public void run() {
                    dataSource.tearDownAsync();
                }
            });
        }
    }

}
