/*
 * Runs a Thrift server that opens a listening transport for each processor on each channel it may
 * use, and hands every accepted connection to a worker in one shared thread pool. start() starts
 * the pool, initializes the processors and registers services and callbacks with the discovery
 * registry. It then reads the one-connection-per-remote-device policy and submits one
 * ServerTransportListener per listening transport. Each listener accepts clients in a loop and
 * wraps each one in a WorkerProcess that processes messages until the client ends or the server
 * stops. The volatile stopped flag, the pool, the listener list and the shared connection records
 * tie listeners and workers to the stop path, which deregisters, interrupts listeners and shuts
 * the pool down.
 */
package app.server;

import com.amazon.whisperlink.platform.Platform;
import com.amazon.whisperlink.platform.config.ConfigListener;
import com.amazon.whisperlink.platform.config.ConfigScope;
import com.amazon.whisperlink.transport.CachedTransport;
import com.amazon.whisperlink.transport.HeaderTransport;
import com.amazon.whisperlink.transport.IdentifiedTransport;
import com.amazon.whisperlink.transport.TransportCache;
import com.amazon.whisperlink.transport.TransportManager;
import com.amazon.whisperlink.transport.TransportSpec;
import com.amazon.whisperlink.util.ServiceConnection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadPool;
import com.amazon.whisperlink.util.Threads;
import com.amazon.whisperlink.util.CymeRenUtil;

import discovery.rpc.Description;
import discovery.rpc.DeviceCallback;
import discovery.rpc.DeviceRequest;
import discovery.rpc.DiscoveryClient;
import discovery.rpc.ServiceIface;

import server.AbstractServer;
import org.apache.thrift.server.ServerContext;
import org.apache.thrift.server.TServerEventHandler;

import policy.PolicyListener;

import util.common.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

// Thread pool based server: listens on the supported channels of its processors
// and runs every accepted connection in its own worker.
public class  WhisperPlayServer extends AbstractServer implements Executor, PolicyListener {

	/**
	 * Set by stopInternal before listeners are interrupted. It is volatile so accept loops and
	 * message loops on pool threads see it and leave their loops.
	 */
	public volatile boolean stopped;
	/**
	 * One pool runs both the long-lived listeners and the per-connection workers. The constructor
	 * sizes it so the listeners alone cannot fill it.
	 */
	public final ThreadPool workerExecutor;
	/**
	 * initTransports builds a new list on every start and stopInternal sets it to null, so code
	 * that reads it outside start and stop checks for null first.
	 */
	public List<ServerTransportListener> serverTransports;
	/**
	 * Holds the ids of services whose transport came back cached rather than listening.
	 * addCachedServiceId creates the list on first use and clearCachedServiceIds empties it on
	 * stop.
	 */
	public List<String> cachedServiceIds;
	/**
	 * Holds one record per open header-transport connection. Workers add a record on start and
	 * remove an equal one on exit; logConnections locks the list to iterate it.
	 */
	public List<ConnectionInfo> activeConnections = Collections.synchronizedList(new ArrayList<ConnectionInfo>());
	//List of service Ids that support limiting active connections only to one per remote device. 
	public Set<String> onePerRemoteServices = new HashSet<String>();
	/**
	 * Passed to the config read in start, and removed in stopInternal under the same scope and
	 * key.
	 */
	public ConfigListener policyListener = new ConfigListener() { };

    /**
     * Does nothing while already running. initTransports must run before registerAll, because it
     * creates the listener list that registerAll fills and starts the pool. A registration failure
     * stops the server before the exception is rethrown.
     */
    public synchronized void start() throws TException {
        if (isRunning()) {
            return;
        }
        // A previous stop left this true, so it is cleared for a restart.
        stopped = false;
        setRunning(true);
        initTransports();
        try {
            registerAll();
        } catch (RuntimeException e) {
            // Running was set above, so stop() goes ahead: it deregisters and hands the pool
            // shutdown to a background thread.
            stop();
            throw e;
        } catch (TException e) {
            stop();
            throw e;
        }

        // add listener for service config changes related to limiting to one connection per remote device. 
        ConfigScope scope = ConfigScope.AppLocal;
        // The value is JSON naming the service ids under the one-per-remote policy. It is read
        // before any listener runs, so each listener's first updatePolicy already sees the current
        // set.
        String key = "whisperplay.conn_policy_one_per_remote_device";
        String defaultValue = "{\"serviceIds\": [\"amzn.aiv.messaging\"]}";
    	String json = Platform.getInstance().getConfig().getString(scope, key, defaultValue, policyListener);
    	updateOnePerRemotePolicy(json);
        
        // Each listener holds a pool thread for its whole life. On the first rejection a metric is
        // counted, the connections are logged and start fails; listeners submitted earlier keep
        // running.
        for (int i = 0; i < serverTransports.size(); i++) {
            try {
                workerExecutor.submit(serverTransports.get(i));
            } catch(RejectedExecutionException e) {
                String serviceId = serverTransports.get(i).serviceId;
                // For callback ids the metric name carries the device uuid in place of the service
                // id.
                String serviceIdMetric = CymeRenUtil.isCallbackId(serviceId) ?
                                         Platform.getDefault().getUuid() :     // Capture the device in metric for callback serices
                                         serviceId;
                Log.metric(null, "SERVER_START_FAILURE_" + serviceIdMetric, Log.Metrics.Counter.COUNTER, 1.0);
                Log.error(TAG, "Failed to execute server listener. Thread pool full. Error Message :" + e.getMessage());
                logConnections("start(): RejectedExecutionException");
                throw new RuntimeException("Failed to start listener as the thread pool is full.");
            }
        }
        // Processors are notified only after every listener was submitted without rejection.
        for (Service2 p2 : processors) {
            p2.onStart();
        }
    }

    private static final String TAG = "WPServer";

    /**
     * Value record of one connection, kept in activeConnections. Equality covers all four fields,
     * so unregisterConnection can remove an entry by building a fresh copy.
     */
    public static class ConnectionInfo {
        public String uuid;
        public String serviceId;
        public String connectionId;
        public String channel;

        public ConnectionInfo(String uuid, String serviceId, String connectionId, String channel) {
            this.uuid = uuid;
            this.serviceId = serviceId;
            this.connectionId = connectionId;
            this.channel = channel;
        }

        /**
         * Treats two nulls as equal, e.g. (null, null) gives true and ("a", null) gives false.
         */
        public static boolean equalsNullSafe(Object a, Object b) {
            return (a == b) || (a != null && b != null && a.equals(b));
        }

        @Override
        public boolean equals(Object other) {
            // List removal in unregisterConnection relies on this equals, which also accepts
            // subclasses of ConnectionInfo.
            return (other instanceof ConnectionInfo)
                    && equalsNullSafe(uuid, ((ConnectionInfo)other).uuid)
                    && equalsNullSafe(serviceId, ((ConnectionInfo)other).serviceId)
                    && equalsNullSafe(connectionId, ((ConnectionInfo)other).connectionId)
                    && equalsNullSafe(channel, ((ConnectionInfo)other).channel);
        }
        @Override
        public String toString() {
            return String.format("ConnectionInfo: | UUID: %s | Service Id: %s | Connection Id: %s | Channel %s |",
                                 uuid, serviceId, connectionId, channel);
        }
    }

    /**
     * Accept loop for one service id on one channel. It owns its server transport and the list of
     * its active workers. While the one-per-remote policy is on, it also keeps a map from remote
     * device uuid to the worker serving that device.
     */
    public class ServerTransportListener extends ThreadPool.Worker  {

        @Override
        public void doRun() {
            Log.debug(TAG, "Running transport listener for: " + serviceId);
            // Counts failed accepts over the listener's whole life; a good accept does not reset
            // it. Failures that happen after stopped is set are not counted.
            int failureCount = 0;

            // activate policy map if policy is enabled. 
            updatePolicy();
            
            try {
                // If listen fails the listener returns at once. It skips the cleanup below and
                // onTransportExited, and transport stays non-null.
                transport.listen();
            } catch (TTransportException ttx) {
                Log.error(TAG, "Error occurred during listening.", ttx);
                Log.debug(TAG, "Exiting transport listener: " + serviceId);
                return;
            }

            try {
                // Read once per listener, so preServe runs a single time before the loop.
                TServerEventHandler eventHandler = WhisperPlayServer.this.eventHandler;
                if (eventHandler != null) {
                    eventHandler.preServe();
                }
                // A stop sets stopped and interrupts the transport; the loop ends at the next
                // check of the flag.
                while (!stopped) {
                    TTransport client = null;
                    // Accepted clients belong to their worker; only a failed client is closed here.
                    boolean closeClient = false;
                    try {
                    	WorkerProcess worker = null;
                        // Blocks until a client arrives. interrupt() calls transport.interrupt()
                        // while the loop waits here.
                        client = transport.accept();

                        Service2 p = findProcessorByServiceId(serviceId);
                        TProcessor processor = p.getProcessor();
                        // May create and start a direct-connection listener. Any failure there
                        // surfaces as ServerException, which the catch below turns into status
                        // 507.
                        attachDirectConnectionInfo(client, serviceId);
                        if (client != null && processor != null) {
                            // The worker is recorded in activeWorkers before it is submitted, so
                            // interrupt() can reach it even before it runs. A rejection undoes
                            // this record and the device-map entry.
                            worker = new WorkerProcess(serviceId, client, processor);
                            activeWorkers.add(worker);

                            try {
                                // When an older worker for the same remote device was just
                                // interrupted, its pool thread may still be busy. So the submit is
                                // retried with waits instead of failing on the first rejection.
                                if (!tryReplaceOnePerRemote(worker)) {
                                    workerExecutor.submit(worker);
                                } else {
                                    executeWithRetry(worker);
                                }
                            } catch (RejectedExecutionException rex) {
                                activeWorkers.remove(worker);
                                removeWorker(worker);
                                throw rex;
                            }
                        }
                    } catch (RejectedExecutionException rex) {
                        // A rejected client that uses a header transport gets HTTP 503, and the
                        // finally block closes it.
                        Log.error(TAG, "Failed to execute connection, too many connections active. sid="
                                + serviceId + " Error Message :" + rex.getMessage());
                        if (client instanceof HeaderTransport) {
                            ((HeaderTransport) client).setHttpStatus(503);
                        }
                        closeClient = true;
                        logConnections("doRun(): RejectedExecutionException");
                    } catch (Exception e) {
                        // Status 507 marks a ServerException from attachDirectConnectionInfo; any
                        // other failure gets 500.
                        if (client instanceof HeaderTransport) {
                            if (e instanceof ServerException) {
                                ((HeaderTransport) client).setHttpStatus(507);
                            } else {
                                ((HeaderTransport) client).setHttpStatus(500);
                            }
                        }
                        closeClient = true;
                        if (!stopped) {
                            failureCount++;
                            Log.warn(TAG, "Transport error occurred during acceptance of " + "message. #Failure :" + failureCount, e);
                        }
                        // The loop breaks on the eleventh counted failure, e.g. failureCount 11 >
                        // 10, and the listener then exits.
                        if (failureCount > 10) {
                            Log.warn(TAG, "Failure :" + failureCount + " exceeded max retries at :" + 10 + ". Stopping server.");
                            break;
                        }
                    } finally {
                        // A client handed to a worker belongs to that worker, which closes it.
                        // Only failed or rejected clients are closed here.
                        if (client != null && closeClient) {
                            client.close();
                        }
                    }
                }
            } finally {
                // Runs on break, on stop and on unchecked exceptions. Clearing transport under
                // threadLock and calling notifyAll releases an interrupt() call that is waiting
                // for the listener to exit.
                transport.close();
                synchronized (threadLock) {
                    transport = null;
                    threadLock.notifyAll();
                }
            }
            Log.debug(TAG, "Exiting transport listener: " + serviceId);
            // Reached after the loop ends for any reason except a failed listen. onTransportExited
            // starts a replacement only when isRestartOnExit returns true.
            onTransportExited(this);
        }

		@Override
		public void interrupt() {
			// Interrupts the server transport and waits up to 6666 ms for doRun's cleanup to clear
			// it. Then it closes the transport of every active worker. If the transport is already
			// null, only the workers are closed.
			synchronized (threadLock) {
				if (transport != null) {
					transport.interrupt();
					try {
						// wait releases threadLock, so doRun's finally block can take it and
						// notify.
						threadLock.wait(6666);
					} catch (InterruptedException e) {
						Log.error(TAG, "Exception when waiting for server transport to interrupt", e);
					}
				}
	            // activeWorkers is copy-on-write, so this loop walks a snapshot. Workers that
	            // remove themselves meanwhile do not disturb it.
	            for (WorkerProcess worker : activeWorkers) {
	                Log.debug(TAG, worker + " is interrupted");
	                worker.interrupt();
	            }
			}
		}

        /**
         * Drops the device entry only while it still maps to this worker. A newer worker that
         * replaced it keeps its entry.
         */
        public void removeWorker(WorkerProcess worker) {
            HeaderTransport transport = getOnePerRemoteConnection(worker);
            if (transport != null) {
	            synchronized (connectionsLock) {
	            	if (connectionsByDevice != null) {
		                if (worker == connectionsByDevice.get(transport.getUuid())) {
		                    connectionsByDevice.remove(transport.getUuid());
		                }
	            	}
	            }
            }
        }

		/**
		 * Makes the worker the device's current connection. If another worker was mapped to the
		 * same uuid, it closes that worker's transport and returns true, so the caller submits
		 * with retries. It returns false when the policy is off, the transport is not a header
		 * transport, the remote is the local device or no earlier worker exists.
		 */
		public final boolean tryReplaceOnePerRemote(WorkerProcess worker) {
            // Check connection policy. Replace existing connection with new connection if there's any.
            HeaderTransport transport = getOnePerRemoteConnection(worker);
            if (transport != null) {
            	WorkerProcess existingWorker = null;
	            synchronized (connectionsLock) {
	            	if (connectionsByDevice != null) {
	            		// put swaps the mapping under the lock and returns the worker it
	            		// displaced, so two racing connections from one device each see a single
	            		// predecessor.
	            		existingWorker = connectionsByDevice.put(transport.getUuid(), worker);
	            	}
	            }
	            if (existingWorker != null) {
		            // Close existing connection.
		            HeaderTransport existingConn = (HeaderTransport) existingWorker.getTransport();
		            Log.metric(null, "ONE_PER_REMOTE_DEVICE_" + serviceId, Log.Metrics.Counter.COUNTER, 1.0);
		            Log.debug(TAG, String.format("CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting client: UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
		        				existingConn.getUuid(), this.serviceId, existingConn.getConnectionId(), existingConn.getChannel()));
		            // Closing the older transport makes its message loop fail on the next read,
		            // run its cleanup and free its pool thread.
		            existingWorker.interrupt();
		            return true;
	            }
            }
            return false;
		}
		
		/**
		 * This makes up to 5 attempts, waiting up to 500 ms after each rejection, so the accept
		 * loop can stall for about 2.5 s. notifyWaiters() ends a wait early when a worker
		 * finishes. After the fifth rejection it throws RejectedExecutionException.
		 */
		public final void executeWithRetry(WorkerProcess worker) {
            int n = 0;
            while (n < 5) {
                try {
                    workerExecutor.submit(worker);
                    break;
                } catch (RejectedExecutionException ex) {
                    synchronized (waitLock) {
                        try {
                            //Something thread couldnt start for some reason - wait a bit to give time for others to run.
                            waitLock.wait(500);
                        } catch (InterruptedException ex1) {
                        }
                    }
                    // An interrupted wait is ignored and still counts as one attempt.
                    n++;
                }
            }
            // n reaches 5 only when every attempt was rejected; a successful submit breaks out
            // with n below 5.
            if (n >= 5) {
                throw new RejectedExecutionException("Thread pool full after retries.");
            }
		}

		//This returns a HeaderTransport only if the available policy options do not allow multiple connections from one remote 
		//device. 
		public final HeaderTransport getOnePerRemoteConnection(WorkerProcess worker) {
			// Connections from the local device itself are never limited, since its uuid is
			// excluded.
			if (onePerRemoteDevice) {
	            TTransport transport = worker.getTransport();
	            if (transport instanceof HeaderTransport) {
		            HeaderTransport headerTransport = (HeaderTransport) transport;
		            if (!localUuid.equals(headerTransport.getUuid())) {
		            	return headerTransport;
		            }
	            }
			}
	        return null;
		}
        
		/**
		 * Wakes any executeWithRetry waits. The retry path runs only while the policy is on, so
		 * there is nothing to wake otherwise.
		 */
		public void notifyWaiters() {
			if (onePerRemoteDevice) {
                synchronized (waitLock) {
                	waitLock.notifyAll();
                }
			}
		}

		/**
		 * Called once when the listener starts and again for every listener when the policy set
		 * changes.
		 */
		public void updatePolicy() {
			boolean onePerRemote = false;
			if (onePerRemoteServices.contains(serviceId)) {
				onePerRemote = true;
			}
			setOnePerRemoteDevice(onePerRemote);
		}

		/**
		 * Turning the policy on starts an empty device map and turning it off drops the map, so
		 * device tracking starts fresh each time it is enabled. Setting the same value again keeps
		 * the existing map.
		 */
		public final void setOnePerRemoteDevice(boolean enable) {
			if (enable != onePerRemoteDevice) {
				Log.info(TAG, "STR.setConnectionPolicyOnePerRemoteDevice() enabled=" + enable + " service Id: " + serviceId);
				onePerRemoteDevice = enable;
		        synchronized (connectionsLock) {
					if (enable) {
						connectionsByDevice = new HashMap<String, WorkerProcess>();
					} else {
						connectionsByDevice = null;
					}
		        }
			}
		}

        /**
         * Monitor shared by doRun's cleanup and interrupt(), used both for mutual exclusion and
         * for wait and notify.
         */
        public final Object threadLock = new Object();
        /**
         * Non-null only while onePerRemoteDevice is true; it is read and replaced under
         * connectionsLock.
         */
        public Map<String, WorkerProcess> connectionsByDevice = null;
        public final Object connectionsLock = new Object();
        public List<WorkerProcess> activeWorkers = new CopyOnWriteArrayList<WorkerProcess>();
        /**
         * Monitor for the timed waits in executeWithRetry and the wakeups in notifyWaiters.
         */
        public final Object waitLock = new Object();
    	public final String localUuid = CymeRenUtil.getLocalUuid();
    	public boolean onePerRemoteDevice = false;
        /**
         * doRun's cleanup sets this to null once the transport is closed, which tells interrupt()
         * there is nothing left to wait for.
         */
        public TServerTransport transport;
        public final String serviceId;
        public final String channel;

		public ServerTransportListener(TServerTransport transport, String serviceId, String channel) {
			// The thread name joins the service id and channel, e.g. "svr_" + "s1" + "_" + "c1"
			// gives "svr_s1_c1".
			super("svr_" + serviceId + "_" + channel, null);
			this.transport = transport;
			this.serviceId = serviceId;
			this.channel = channel;
		}

        /**
         * Runs one accepted connection. It records the connection, flushes pending headers and
         * binds the transport to its thread. It then processes messages until the processor
         * returns false, the server stops or an error occurs, and cleans up in finally.
         */
        public class WorkerProcess extends ThreadPool.Worker {

            @Override
            public void doRun() {
                registerConnection();

                // processLock keeps this flush from overlapping interrupt() closing the same
                // transport on another thread. The isOpen check skips the flush when a replacement
                // already closed it.
                synchronized (processLock) {
                    if (transport instanceof HeaderTransport) {
                        try {
                            if (transport.isOpen())
                            ((HeaderTransport) transport).flush();
                        } catch (TTransportException ttx) {
                            Log.error(TAG, "Fail to flush the headers back", ttx);
                        }
                    }
                }
                // The thread-local and the static map both let code on this thread, such as
                // handlers calling getCurrentTransport, find the client transport. Both are
                // cleared in finally.
                currentTransport.set(transport);
                threadTransports.put(Thread.currentThread(), transport);

                TProtocol inputProtocol = null;
                TProtocol outputProtocol = null;
                ServerContext serverContext = null;
                TServerEventHandler eventHandler = null;

                TTransport inputTransport = null;
                TTransport outputTransport = null;
                try {
                    inputTransport = inputTransportFactory.getTransport(transport);
                    outputTransport = outputTransportFactory.getTransport(transport);
                    inputProtocol = inputProtocolFactory.getProtocol(inputTransport);
                    outputProtocol = outputProtocolFactory.getProtocol(outputTransport);
                    // For header transports the transport's own protocol serves both reading and
                    // writing. The factory-built protocols are then used only for the event
                    // handler context.
                    final TProtocol protocol = transport instanceof HeaderTransport ? ((HeaderTransport)transport).getProtocol() : inputProtocol;
                    eventHandler = getEventHandler();
                    if (eventHandler != null) {
                        serverContext = eventHandler.createContext(inputProtocol, outputProtocol);
                    }
                    while (true) {
                        if (eventHandler != null) {
                            eventHandler.processContext(serverContext, inputTransport, outputTransport);
                        }
                    	// stopped is checked before each message, so a stop ends the loop once the
                    	// message in progress has been processed.
                    	if (stopped || !messageProcessor.process(protocol, protocol)) {
                            break;
                        }
                    }
                } catch (TTransportException ttx) {
                    // Transport errors of types 4 and 5 end the connection without a log line;
                    // other transport errors are logged as a warning.
                    if ((ttx.getType() != 5) && (ttx.getType() != 4)) {
                        // Assume the client died and continue silently
                        Log.warn(TAG, "Client " + transport + " has died, closing silently.", ttx);
                    }
                } catch (TException tx) {
                    Log.error(TAG, "Thrift error occurred during processing of message.", tx);
                } catch (Exception x) {
                    Log.error(TAG, "Error occurred during processing of message.", x);
                } finally {
                	// Cleanup drops the device-map entry and the active-worker record before the
                	// transports are closed.
                	removeWorker(this);
                	activeWorkers.remove(this);
                    unregisterConnection();
                    threadTransports.remove(Thread.currentThread());
                    currentTransport.remove();

                    if (eventHandler != null) {
                        eventHandler.deleteContext(serverContext, inputProtocol, outputProtocol);
                    }

                    if (inputTransport != null) {
                        inputTransport.close();
                    }
                    // The second close is skipped when both factories returned the same transport
                    // object.
                    if (outputTransport != inputTransport && outputTransport != null) {
                        outputTransport.close();
                    }
                }
                // Signals retry waiters only after this connection's cleanup has finished.
                notifyWaiters();
            }

            public final Object processLock = new Object();
            public final TTransport transport;
			public final TProcessor messageProcessor;

            public WorkerProcess(String serviceId, TTransport transport, TProcessor messageProcessor) {
				super(serviceId, null);
				this.transport = transport;
				this.messageProcessor = messageProcessor;
            }

            /**
             * Only closes the transport; the message loop then fails on its next read and runs its
             * own cleanup.
             */
            @Override
            public void interrupt() {
                synchronized (processLock) {
                    try {
                        transport.close();
                    } catch (Exception e) {
                        Log.warn(WhisperPlayServer.TAG, "Failed to interrupt connection.", e);
                    }
                }
            }

            /**
             * Only header transports are recorded in activeConnections, so plain transports do not
             * appear in the counts or logs.
             */
            public final void registerConnection() {
                if (transport instanceof HeaderTransport) {
                    HeaderTransport ht = (HeaderTransport) transport;
                    activeConnections.add(new ConnectionInfo(ht.getUuid(), ht.getServiceId(), ht.getConnectionId(), ht.getChannel()));
                    Log.debug(TAG, describe(true) + " count=" + activeConnections.size());
                }
            }

            public TTransport getTransport() {
                return transport;
            }

            /**
             * Returns only the "WorkerProcess:" prefix for non-header transports; open selects
             * "Starting" or "Closing".
             */
            public final String describe(boolean open) {
                String str = "WorkerProcess:";
                if (transport instanceof HeaderTransport) {
                    HeaderTransport ht = (HeaderTransport) transport;
                    str = String.format("WorkerProcess: %s UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                                        (open) ? "Starting" : "Closing",
                                        ht.getUuid(), ht.getServiceId(), ht.getConnectionId(), ht.getChannel());
                }
                return str;
            }

            /**
             * Removes by value, using ConnectionInfo.equals over the four fields read again from
             * the transport.
             */
            public final void unregisterConnection() {
                if (transport instanceof HeaderTransport) {
                    HeaderTransport ht = (HeaderTransport) transport;
                    activeConnections.remove(new ConnectionInfo(ht.getUuid(), ht.getServiceId(), ht.getConnectionId(), ht.getChannel()));
                    Log.debug(TAG, describe(false) + " count=" + activeConnections.size());
                }
            }
        }
    }

	/**
	 * Gives half the timeout to the quit phase and all of it to the force phase, e.g. 10000 gives
	 * quit 5000 and force 10000. Shutdown then runs on the caller's thread.
	 */
	public synchronized void stopWithTimeout(long timeout) {
		stopWithOptions(timeout/2, timeout, true);
	}

	public synchronized void stopWithOptions(long quitTimeout, long forceTimeout, boolean fromApplication) {
		stopInternal(quitTimeout, forceTimeout, fromApplication, true);
	}

	/**
	 * Uses a 10 s quit and a 20 s force timeout, and runs the pool shutdown on a background
	 * thread.
	 */
	public synchronized void stop() {
        stopWithOptions(10000L, 20000L, false);
    }

	/**
	 * Returns when not running or already stopping. Running stays true until notifyStopped, so
	 * stopped marks a stop in progress. The order is: remove the policy listener, deregister,
	 * clear cached ids, set stopped, interrupt listeners, drop the listener list and channel
	 * pairs, then shut the pool down.
	 */
	public final synchronized void stopInternal(final long quitTimeout, final long forceTimeout, final boolean fromApplication, boolean updateRegistry) {
		if (!isRunning() || stopped) {
			return;
		}
    	Platform.getInstance().getConfig().removeListener(ConfigScope.AppLocal, "whisperplay.conn_policy_one_per_remote_device", policyListener);
		if (updateRegistry) {
			try {
	            Log.debug(TAG, "stopping WPServer " + this);
				deregisterAll();
			} catch (TException tx) {
				Log.warn(TAG, "Failed to deregister services. " + this, tx);
			}
		}
		clearCachedServiceIds();

		// Set before the listeners are interrupted, so their accept loops see it and do not count
		// the interrupt as a failure.
		stopped = true;
		if (serverTransports != null) {
			for (ServerTransportListener st : serverTransports) {
				try {
					st.interrupt();
				} catch (Exception e) {
					Log.warn(TAG, "Problem interrupting server transport. " + this, e);
				}
			}
			serverTransports = null;
		}
		channelPairs.clear();

		// A negative force timeout becomes 20000. A quit timeout that is negative or above the
		// force timeout becomes half of it, e.g. (30000, 20000) gives quit 10000.
		final long forceTo = (forceTimeout >= 0) ? forceTimeout : 20000L;
		final long quitTo = (quitTimeout < 0 || quitTimeout > forceTo) ? forceTo/2 : quitTimeout;
		// When the application asks, it waits on the caller's thread. Otherwise the shutdown runs
		// on its own thread, so stop() called from start's failure path does not block.
		if (fromApplication) {
			notifyStopped(quitTo, forceTo);
		} else {
			Threads.runAsync("WPServer_Stop", new Runnable() {
				@Override
				public void run() {
					notifyStopped(quitTo, forceTo);
				}
			});
		}
	}

	/**
	 * The pool size is the larger of the builder's threadCount and one thread per supported
	 * channel plus one. For example, three processors with two channels each and threadCount 4
	 * give min 7, so the pool has 7 threads. countSupportedChannels also fills supportedChannels,
	 * which registerAll reads.
	 */
	public WhisperPlayServer(WPServerBuilder builder) {
		super(builder);
		this.processors = builder.processors;
		this.supportedChannels = new HashMap<Service2, List<String>>();
		this.workerExecutor = new ThreadPool("WPServer_" + builder.name);
		int tc = builder.threadCount;
		int min = countSupportedChannels() + 1;
		poolSize = (tc > min) ? tc : min;
        if (poolSize <= 0) {
            throw new IllegalArgumentException("Cannot initialize thread pool. Threads calculated :" + poolSize + ". Min threads required :" + min + ". Max threads required :" + tc);
        }
        channelPairs = new HashMap<String, Map<String, ChannelPair>>();
        Platform.getInstance().registerListener(this);
	}

    /**
     * DENY always refuses and ALLOW always accepts. For any other decision, every channel is
     * allowed when no transport is named after the local uuid; otherwise only that transport is
     * allowed.
     */
    public final boolean isChannelAllowed(TransportSpec transportSpec, Service2.AccessDecision access) {
        if (access == Service2.AccessDecision.DENY) {
            return false;
        }
        // allow whisperplay (PCC), or if not on PCC, then allow everything
        if (access == Service2.AccessDecision.ALLOW) {
            return true;
        }
        String wp = Platform.getInstance().getLocalUuid();
        if (TransportManager.getInstance().findTransport(wp) == null) {
            return true;
        }
        return transportSpec.getName().equals(wp);
    }

	/**
	 * Blocks while the pool shuts down with the given timeouts. It then clears running under the
	 * server's monitor, wakes threads waiting on it and notifies each processor, carrying on past
	 * one that throws.
	 */
	public void notifyStopped(final long quitTimeout, final long forceTimeout) {
		workerExecutor.shutdown(quitTimeout, forceTimeout);
        synchronized (this) {
            setRunning(false);
            this.notifyAll();
        }
        Log.debug(TAG, "WPServer stopped, notifying listeners. " + this);
        for (final Service2 p : processors) {
            try {
                p.onStop();
            } catch (Exception ep) {
                Log.warn(TAG, "Processor exception when handling server stop notification. " + this, ep);
            }
        }
    }

	/**
	 * Returning false keeps onTransportExited from restarting listeners.
	 */
	public boolean isRestartOnExit() {
        return false;
    }

    /**
     * Lets the server serve as an Executor backed by its own pool; a rejection is logged and
     * rethrown.
     */
    @Override
    public void execute(Runnable command) {
    	try {
        workerExecutor.submit("execute", command);
    	} catch (RejectedExecutionException ex) {
    		Log.error(TAG, "Thread pool full.", ex);
    		throw ex;
    	}
    }

    /**
     * Sums the allowed channels over all processors, e.g. two processors with 2 and 1 channels
     * give 3. Null processors and processors that throw are skipped and get no entry in
     * supportedChannels.
     */
    public final int countSupportedChannels() {
        int threads = 0;
        TransportSpec[] transports = TransportManager.getInstance().getTransports();
        TransportManager tm = TransportManager.getInstance();
        for (Service2 p : this.processors) {
            try {
                if (p == null) {
                    Log.warn(TAG, "service/callback is null");
                    continue;
                }
                ArrayList<String> channels = collectSupportedChannels(p, tm, transports);
                Log.debug(TAG, "Looking at processor :" + p + ": supported channels :" + channels);
                threads = (channels != null) ? (threads + channels.size()) : threads;
                supportedChannels.put(p, channels);
            } catch (Exception ex) {
                Log.error(TAG, "Failed to Register Processor", ex);
            }
        }
        Log.debug(TAG, "Total supported channels :" + threads);
        return threads;
    }

    /**
     * Keeps the order of the transport specs; registerAll registers a callback on the first entry.
     */
    public final ArrayList<String> collectSupportedChannels(Service2 p, TransportManager tm, TransportSpec[] transportSpecs) {
        ArrayList<String> supportedChannels = new ArrayList<String>();
        for (TransportSpec t : transportSpecs) {
            Service2.AccessDecision decision = p.checkAccess(t);
            if (isChannelAllowed(t, decision)) {
                Log.debug(TAG, "Adding " + t.getName() + " for " + p.toString());
                supportedChannels.add(t.getName());
            }
        }
        return supportedChannels;
    }

    public void logConnections(String where) {
        // Holding the list's own lock is required to iterate a synchronized list while workers add
        // and remove entries.
        synchronized (activeConnections) {
            StringBuilder logStr = new StringBuilder("ConnectionInfos: " + where);
            for (ConnectionInfo info: activeConnections) {
                logStr.append("\n");
                logStr.append(info.toString());
            }
            Log.info(TAG, logStr.toString());
        }
    }

    /**
     * Raised by attachDirectConnectionInfo and mapped to status 507 by the accept loop.
     */
    public static class ServerException extends Exception {
        public ServerException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    public static class ChannelTransport {
        /**
         * Rejects nulls for both arguments, but keeps only the transport.
         */
        public ChannelTransport(TServerTransport transport, ServerTransportListener serverTransportListener) {
            if (transport == null || serverTransportListener == null) {
                throw new IllegalArgumentException("Params cannot be null");
            }
            this.transport =  transport;
        }

        public TServerTransport getTransport() {
            return transport;
        }

        public final TServerTransport transport;
    }
    /**
     * registerChannelTransport fills primary when its isPcc flag is true and secondary when it is
     * false.
     */
    public static class ChannelPair {
        public ChannelTransport getPrimary() {
            return primary;
        }
        public ChannelTransport getSecondary() {
            return secondary;
        }
        public void setPrimary(ChannelTransport primary) {
            this.primary = primary;
        }
        public void setSecondary(ChannelTransport secondary) {
            this.secondary = secondary;
        }
        public   ChannelTransport primary;
        public   ChannelTransport secondary;
    }
    public final List<Service2> processors;
    public final Map<Service2, List<String>> supportedChannels;
    /**
     * Maps service id to channel to pair; stopInternal clears it.
     */
    public Map<String, Map<String, ChannelPair>> channelPairs;
	/**
	 * Fixed when the server is built and used each time initTransports starts the pool.
	 */
	public final int poolSize;

    /**
     * Creates the inner map and the pair as needed. A later registration with the same flag
     * replaces the earlier transport in that slot.
     */
    public final void registerChannelTransport(TServerTransport  transport , ServerTransportListener serverTransportListener, String serviceId, String channel, boolean isPcc) {
        Map<String, ChannelPair> channelPair = channelPairs.get(serviceId);
        if (channelPair ==  null) {
            channelPair = new HashMap<String, ChannelPair>();
            channelPairs.put(serviceId, channelPair);
        }
        ChannelPair channels = channelPair.get(channel);
        if (channels == null) {
            Log.debug(TAG, "Map for channel :" + channel + " not already present");
            channels = new ChannelPair();
            channelPair.put(channel, channels);
        }
        if (isPcc) {
            channels.setPrimary(new ChannelTransport(transport, serverTransportListener));
        } else {
            channels.setSecondary(new ChannelTransport(transport, serverTransportListener));
        }
    }

    /**
     * Removes each cached service from TransportCache, then empties the list so a later stop does
     * not repeat the removals.
     */
    public final void clearCachedServiceIds() {
		if (cachedServiceIds != null) {
			for (String cacheSid : cachedServiceIds) {
				TransportCache.removeCachedService(cacheSid);
			}
			cachedServiceIds.clear();
		}
	}

    /**
     * Defaults to the name "Unnamed" and 20 threads. setName ignores null and keeps the previous
     * name.
     */
    public static class WPServerBuilder extends Builder<WPServerBuilder> {
        public String name = "Unnamed";
        public int threadCount = 20;
        public List<Service2> processors;

        public WPServerBuilder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public WPServerBuilder setName(String name) {
            if (name != null) {
                this.name = name;
            }
            return this;
        }

        public WPServerBuilder(List<Service2> processors) {
            super(null);
            this.processors = processors;
        }

    }

    /**
     * Static, so it is shared by every server instance in the process; each worker adds its thread
     * on start and removes it on exit.
     */
    public static Map<Thread, TTransport> threadTransports = Collections.synchronizedMap(new HashMap<Thread, TTransport>());
    public static ThreadLocal<TTransport> currentTransport = new ThreadLocal<TTransport>();

    public static TTransport getCurrentTransport() {
        return currentTransport.get();
    }

    public void releaseRegistry(ServiceConnection<ServiceIface, DiscoveryClient> descript) {
        descript.release();
    }

    /**
     * Returns null when opening the transport fails or when the transport is cached. In the cached
     * case it registers the delegate in TransportCache and records the id so stop can remove it.
     */
    public final ServerTransportListener createServerTransport(Service2 p, String channel, Description description) {
        ServerTransportListener st = null;

        try {
            TransportManager tm = TransportManager.getInstance();
            TServerTransport transport = tm.openTransport(description, tm.findTransport(channel), p.getConnectionTimeout());

            if (!(transport instanceof CachedTransport)) {
                Log.debug(TAG, "server transport, sid=" + description.sid);
                st = new ServerTransportListener(transport, description.sid, channel);
            } else {
                Log.debug(TAG, "cache transport, sid=" + description.sid);
                addCachedServiceId(description.sid);
                TransportCache.cacheService(description.sid, p.getDelegate());
            }
        } catch (TTransportException x) {
            Log.error(TAG, "Failed to load a transport: " + channel + " for service: " + (p.getDescription() == null ? p.toString() : p.getDescription().sid));
        }

        return st;
    }

    /**
     * Channels whose transport could not be opened, or came back cached, add no listener.
     */
    public final void createServerTransports(Service2 p2, List<String> transports, Description description) {
        for (String channel : transports) {
            ServerTransportListener st = createServerTransport(p2, channel , description);
            if (st != null) {
                serverTransports.add(st);
            }
        }
    }

    /**
     * Services create their transports and then update their description; callbacks register on
     * the first channel and then create transports under the callback's description. On the first
     * failure it deregisters the processors that succeeded, releases the session and throws
     * TException.
     */
    public final void registerAll() throws TException {
        ServiceConnection<ServiceIface, DiscoveryClient> descript = getRegistry();
        ServiceIface registry = openRegistrySession(descript);
        List<Service2> registeredServices = new ArrayList<Service2>();

        for (Service2 p : processors) {
            if (p == null) {
                Log.warn(TAG, "service/callback is null");
                continue;
            }
            try {
                List<String> transports = supportedChannels.get(p);
                if (p instanceof DescriptionUpdatable) {
                    Log.debug(TAG, "Registering service=" + p.getDescription().getName() + " " + this + " " + registry);
                    createServerTransports(p, transports, p.getDescription());
                    registerService(((DescriptionUpdatable) p), registry, transports);
                } else {
                    ServiceHandle service =  ((ServiceHandle) p);
                    // A callback is registered on exactly one channel, the first one
                    // collectSupportedChannels allowed.
                    registerCallback(service, registry, transports.get(0));
                    Log.debug(TAG, "Registered callback=" + ((ServiceHandle) p).getCallback().getCallbackService().getName() + " " + this + " " + registry);
                    createServerTransports(p, transports, service.getCallback().callbackService);
                }
                // Only processors added here are rolled back if a later one fails.
                registeredServices.add(p);
            } catch (Exception x) {
                Log.error(TAG, "Failed to register " + ((p instanceof DescriptionUpdatable) ? "service" : "callback"), x);
                try {
                    for (Service2 p1 : registeredServices) {
                        if (p1 instanceof DescriptionUpdatable) {
                            deregisterService(((DescriptionUpdatable) p1), registry);
                        } else {
                            deregisterCallback(((ServiceHandle) p1), registry);
                        }
                    }
                } finally {
                    releaseRegistry(descript);
                }
                throw new TException("Failed to register processor", x);
            }
        }

        releaseRegistry(descript);
    }

    /**
     * Applies only to header transports that carry connection info. It looks up the service
     * description to read the C flag, gets or creates a direct server transport for the service id
     * and channel, and stores its direct connection info on the client transport. Any failure is
     * wrapped in ServerException.
     */
    public void attachDirectConnectionInfo(TTransport trans, String sid) throws ServerException {
        if (!(trans instanceof HeaderTransport)) {
            return;
        }
        HeaderTransport ht = (HeaderTransport) trans;
        if (!ht.hasConnectionInfo()) {
            return;
        }
        String channel = ht.getChannel();

        // check if description is marked with C flag, which is a service running with direct connection support.
        boolean hasC = false;
        DeviceRequest devReq = new DeviceRequest(sid, CymeRenUtil.getLocalDevice(false));
        Description d = CymeRenUtil.lookupDescription(devReq);
        if (d != null) {
            hasC = CymeRenUtil.hasFlagC(d.flags);
        }

        String info = null;
        try {
            TServerTransport dt = createDirectTransport(sid, channel, hasC);
            info = TransportManager.getInstance().getTransport(channel).getDirectConnectionInfo(((IdentifiedTransport)dt).getTransportId(), hasC);
        } catch (Exception e) {
            throw new ServerException("Failed to get direct connection information", e);
        }
        Log.info(TAG, "Direct connection info: " + info);
        ht.setDirectConnectionInfo(info);
    }

    /**
     * Reuses the transport recorded in channelPairs for this service, channel and slot. Otherwise
     * it creates an external transport and starts a new listener for it on the pool; viaCloud
     * picks the primary or secondary slot.
     */
    public final TServerTransport createDirectTransport(String sid, String channel, boolean viaCloud) throws TTransportException {
        TServerTransport st = getCachedTransport(sid, channel, viaCloud);
        if (st != null) {
            // already connected
        } else {
            Log.debug(TAG, "Creating external server transport for direct application connection");
            st = TransportManager.getInstance().createExternalServerTransport(channel, viaCloud);
            ServerTransportListener ls = new ServerTransportListener(st, sid, channel);
            registerChannelTransport(st, ls, sid, channel, viaCloud);
            serverTransports.add(ls);
            // Submits the listener just appended. A rejection here is caught in
            // attachDirectConnectionInfo and rethrown as ServerException.
            workerExecutor.submit(serverTransports.get(serverTransports.size() - 1));
        }
        return st;
    }

    /**
     * Synchronized with start and stop, which also change serverTransports. A replacement listener
     * is started only when the server is not stopped and isRestartOnExit returns true, once for
     * each processor whose description sid matches the exited listener.
     */
    public synchronized void onTransportExited(ServerTransportListener transportListener) {
        Log.debug(TAG, "ServerTransport Exited :" + transportListener.serviceId + ". Server stopped? :" + stopped + ". Restart On Exit? :" + isRestartOnExit());
        if (!stopped && isRestartOnExit()) {
            if (serverTransports != null) {
                serverTransports.remove(transportListener);

                for (Service2 p2 : processors) {
                    Description description = p2.getDescription();
                    if (description != null && !StringUtil.isEmpty(description.sid)) {
                        // Find the processor with matching service ID alone.
                        if (description.sid.equals(transportListener.serviceId)) {
                            ServerTransportListener st = createServerTransport(p2, transportListener.channel, description);
                            serverTransports.add(st);
                            Log.debug(TAG, "Attempting a restart of the service since restartOnFailure is set :" + transportListener.serviceId);
                            workerExecutor.submit(st);
                        }
                    }
                }
            }
        }
    }

    /**
     * The list is created on first use.
     */
    public final void addCachedServiceId(String description) {
    	if (cachedServiceIds == null) {
    		cachedServiceIds = new ArrayList<String>();
    	}
		cachedServiceIds.add(description);
	}

	/**
	 * Matches the exact runtime class only, so subclasses of clazz are not found.
	 */
	public Service2 findProcessorByClass(Class<?> clazz) {
        for (Service2 p : processors) {
            if (p.getClass() == clazz) {
                return p;
            }
        }
        return null;
    }

    /**
     * Callbacks are matched by their callback service sid and other processors by their
     * description sid. Callbacks not yet registered are skipped. Returns the first match, or null.
     */
    public Service2 findProcessorByServiceId(String serviceId) {
        for (Service2 p : processors) {
            String storedId = null;
            if (p instanceof ServiceHandle) {
                ServiceHandle sh = (ServiceHandle) p;
                DeviceCallback dc = sh.getCallback();
                if (dc == null) {
                    continue;
                }
                storedId = dc.callbackService.sid;
            } else {
                storedId = p.getDescription().sid;
            }
            if (storedId != null && storedId.equals(serviceId)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns null when no pair exists for the service and channel, or when the selected slot is
     * empty.
     */
    public final TServerTransport getCachedTransport(String serviceId, String channel, boolean isPcc) {
        Map<String, ChannelPair> channelPair = channelPairs.get(serviceId);
        if (channelPair == null) {
            return null;
        }
        ChannelPair channels = channelPair.get(channel);
        if (channels == null) {
            return null;
        }
        ChannelTransport t = isPcc ? channels.getPrimary(): channels.getSecondary();
        return (t == null) ? null : t.getTransport();
    }

    /**
     * Does nothing when the callback was never registered or has no callback service.
     */
    public void deregisterCallback(ServiceHandle service, ServiceIface registry) throws TException {
        DeviceCallback callback = service.getCallback();
        if (callback != null && callback.getCallbackService() != null) {
            Log.debug(TAG, "Deregistering callback=" + callback.getCallbackService().getName() + " " + this + " " + registry);
            registry.deregisterCallback(callback);
        }
    }

    public ServiceIface openRegistrySession(ServiceConnection<ServiceIface, DiscoveryClient> descript) {
        return descript.getRegistry();
    }

    public void deregisterService(DescriptionUpdatable service, ServiceIface registry) throws TException {
        Description d = service.getDescription();
        if (d != null) {
            Log.debug(TAG, "Deregistering service=" + d.getName() + " " + this + " " + registry);
            registry.deregisterService(d);
        }
    }

    /**
     * Walks every processor, deregistering services by description and callbacks by their
     * registered callback, then releases the session.
     */
    public final void deregisterAll() throws TException {
        Log.debug(TAG, "Deregistering " + this);
        ServiceConnection<ServiceIface, DiscoveryClient> descript = getRegistry();
        ServiceIface registry = openRegistrySession(descript);

        for (Service2 p : processors) {
            if (p instanceof DescriptionUpdatable) {
                deregisterService(((DescriptionUpdatable) p), registry);
            } else {
                deregisterCallback(((ServiceHandle) p), registry);
            }
        }

        releaseRegistry(descript);
    }

    public ServiceConnection<ServiceIface, DiscoveryClient> getRegistry() throws TException {
        return CymeRenUtil.getRegistrarClient();
    }

    /**
     * Starts the pool with poolSize daemon threads and initializes each processor before any
     * registration.
     */
    public final void initTransports() {
        serverTransports = new ArrayList<ServerTransportListener>();
        workerExecutor.start(poolSize, null, true /*daemon*/);

        if (processors != null) {
            for (Service2 p2 : processors) {
                p2.initialize();
            }
        }
    }

	/**
	 * The callback id is the platform uuid, followed by "_" and the identifier when one is set;
	 * e.g. uuid "U" and identifier "x" give "U_x". The returned DeviceCallback is stored on the
	 * service for later lookup and deregistration.
	 */
	public void registerCallback(ServiceHandle service, ServiceIface registry, String channel) throws TException {
		Description d = service.getDescription();
		String identifier = service.getIdentifier();
		DeviceCallback dc = registry.registerCallback(
				"" + Platform.getInstance().getUuid() + (StringUtil.isEmpty(identifier) ? "" : ("_" + identifier)),
				channel,
				d.accessLevel,
				d.version,
				d.security);
		service.setCallback(dc);
	}

	public void registerService(DescriptionUpdatable service, ServiceIface registry, List<String> transports) throws TException {
		service.updateDescription(registry, transports);
	}

	/**
	 * Replaces the set only when it differs from the current one. Each listener then recomputes
	 * its flag, and listeners whose flag flips get a fresh or a null device map. The loop holds
	 * the server's lock, as start and stop do when they change serverTransports.
	 */
	public void updateOnePerRemotePolicy(String json) {
		Set<String> services = Platform.getInstance().getConfig().getServiceIds(json);
	    Log.info(TAG, "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE curr services=" + onePerRemoteServices + " new services=" + services);
		if (!services.equals(onePerRemoteServices)) {
			onePerRemoteServices = services;
			synchronized (this) {
				if (serverTransports != null) {
					for (ServerTransportListener listener : serverTransports) {
						listener.updatePolicy();
					}
				}
			}
		}
	}
}
