package discovery.rpc;

import java.util.Map;

import org.apache.thrift.TException;

/**
 * Service behind ServiceFilterProcessor. Only refresh gets a reply; calls to addServiceFilter and
 * removeServiceFilter send nothing back to the caller.
 */
public interface ServiceFilterApi {

	/**
	 * Refresh a registered search.
	 * @param filter
	 * @param datacallback
	 * @return boolean
	 * @throws TException
	 */
	boolean refresh(Map<String, String> filter, DeviceCallback datacallback) throws TException;

	/**
	 * Add a filter to a registered search.
	 * @param filter
	 * @param datacallback
	 * @throws TException
	 */
	void addServiceFilter(Map<String, String> filter, DeviceCallback datacallback) throws TException;

	/**
	 * Remove a filter from a search.
	 * @param filter
	 * @param datacallback
	 * @throws TException
	 */
	void removeServiceFilter(Map<String, String> filter, DeviceCallback datacallback) throws TException;
}
