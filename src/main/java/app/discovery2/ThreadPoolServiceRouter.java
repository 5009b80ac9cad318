/*
 * Accepts incoming connections on a server transport and forwards each one to a locally registered
 * service or callback by copying bytes in both directions. serve() listens, loops on accept(), and
 * hands each accepted transport to a ConnectionHandler started through
 * ThreadUtils.runInternalAsync. The handler validates the requested service's description, gets a
 * transport from the registrar (starting the service first unless it is a callback), and submits
 * TransportBridge tasks to the shared executor. The stopped flag is shared by serve(), stop2() and
 * resume(): stop2() sets it and closes the server transport, resume() clears it, and
 * setServerTransport() only swaps transports while none is set or the router is stopped.
 */
package app.discovery2;

import app.server.ServiceCapabilities;
import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.transport.ChannelServerTransport;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NamedThreadPool;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.CymeRenUtil;
import discovery.rpc.Description;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class ThreadPoolServiceRouter {
	/**
	 * The constructor replaces this value with the base text followed by the upper-cased channel,
	 * so every log line carries the channel.
	 */
	public String tag = "TThreadPoolServiceRouter";
	public final String channel;
	public final RegistrarService registrar;
	public final boolean secure;
	public TServerTransport serverTransport;
	/**
	 * Read by the accept loop and changed by stop2() and resume(); compareAndSet in those two
	 * makes only the first caller of each transition act.
	 */
	public final AtomicBoolean stopped = new AtomicBoolean();
	public NamedThreadPool executor;
	/**
	 * The constructor sets this to false; when true, serve() shuts the executor down after its
	 * accept loop ends normally.
	 */
	public boolean awaitExecutorTermination;
	/**
	 * Thirty seconds expressed in milliseconds (30000), passed to startAndWait() before a
	 * non-callback service transport is opened.
	 */
	public static long serviceTimeout = TimeUnit.SECONDS.toMillis(30L);

	/**
	 * Routes one accepted connection. serve() must call setMetrics() before the handler runs,
	 * because run() stops a setup timer that serve() started in that same session.
	 */
	public class ConnectionHandler implements Runnable {
	    public Log.Handler.MetricsSession metrics;
	    public final TTransport connection;

	    public ConnectionHandler(TTransport client) {
	        this.connection = client;
	    }

	    /**
	     * Wires the external transport to the service transport and starts one copying task per
	     * direction. The service learns its external side before open(), and the client only
	     * learns its service side after open() succeeds. A RejectedExecutionException becomes
	     * WPTException 1001, which run() turns into HTTP status 500.
	     */
	    public final void bridgeConnections(TWhisperLinkTransport in, TTransport service, TTransport assoc) throws TException {
	        if (service instanceof TWhisperLinkTransport) {
	            ((TWhisperLinkTransport) service).setExternalTransport(in);
	        }
	        service.open();
	        if (service instanceof TWhisperLinkTransport) {
	            in.setServiceTransport((TWhisperLinkTransport) service);
	        }
	        try {
	            ThreadPoolServiceRouter.this.executor.submit("Ext-Svc:" + in.getConnectionId(), new TransportBridge(in, service, "External->Service Connection Id: " + in.getConnectionId()));
	            ThreadPoolServiceRouter.this.executor.submit("Svc-Ext:" + in.getConnectionId(), new TransportBridge(service, in, "Service->External Connection Id: " + in.getConnectionId()));
	            // The third bridge runs one way only, from in.getAssociatedTransport() to assoc, and needs both an
	            // associated transport and hasAssociatedTransport() true.
	            if (assoc != null && in.hasAssociatedTransport()) {
	                assoc.open();
	                ThreadPoolServiceRouter.this.executor.submit("Assoc-Svc:" + in.getConnectionId(), new TransportBridge(in.getAssociatedTransport(), assoc, "External(Associated)->Service"));
	            }
	        } catch (RejectedExecutionException e) {
	            Log.error(ThreadPoolServiceRouter.this.tag, "Transport bridge thread pool full. Connection Id: " + in.getConnectionId() + " Cannot execute connection :" + e.getMessage());
	            throw new WPTException(1001);
	        }
	    }

	    /**
	     * Callbacks are not started here. When the registrar cannot open a transport, the callback
	     * entry is removed and the client gets a 404.
	     */
	    public final TTransport getCallbackTransport(TWhisperLinkTransport client, String sid, int relOpId) throws TTransportException {
	        String str = sid;
	        TTransport service = ThreadPoolServiceRouter.this.registrar.openTransport(str, relOpId);
	        if (service != null) {
	            return service;
	        }
	        ThreadPoolServiceRouter.this.registrar.removeCallback(str);
	        client.setHttpStatus(404);
	        throw new TTransportException("No running callback found for connection, sid=" + str);
	    }

	    /**
	     * Blocks for up to serviceTimeout while the registrar starts the service, then opens a
	     * transport. A null transport means the client gets a 404.
	     */
	    public final TTransport getServiceTransport(TWhisperLinkTransport client, String sid, int relOpId) throws TTransportException, InterruptedException {
	        String str = sid;
	        ThreadPoolServiceRouter.this.registrar.startAndWait(str, ThreadPoolServiceRouter.serviceTimeout);
	        TTransport service = ThreadPoolServiceRouter.this.registrar.openTransport(str, relOpId);
	        if (service != null) {
	            return service;
	        }
	        Log.warn(ThreadPoolServiceRouter.this.tag, "Service is null: " + str);
	        client.setHttpStatus(404);
	        throw new TTransportException("No running service found for connection, sid=" + str);
	    }

	    public void setMetrics(Log.Handler.MetricsSession metrics) {
	        this.metrics = metrics;
	    }

	    /**
	     * The checks run in a fixed order, and each failure sets a status before throwing. An
	     * unknown sid gives 404. A service whose capabilities have a protocol type needs the
	     * remote device to be found by lookupDevice, otherwise 505. An account hint gives 404. A
	     * transport type that differs from this router's secure flag gives 404. A direct app
	     * connection is accepted only when isNotInBitmask(accessLevel) holds, otherwise 506.
	     */
	    public final Description validateService(String sid, TWhisperLinkTransport client) throws TException {
	        Description description = ThreadPoolServiceRouter.this.registrar.getServiceDescription(sid);
	        if (description != null) {
	            ServiceCapabilities caps = new ServiceCapabilities(description);
	            String remoteDeviceId = client.getUuid();
	            boolean requiresSymmetric = caps.hasProtocolType();
	            Log.debug(ThreadPoolServiceRouter.this.tag, "Service: " + caps.getServiceName() + " requires symmetric discovery=" + requiresSymmetric);
	            // When symmetric discovery is not required, the device lookup is skipped entirely,
	            // so unknown devices pass this check.
	            if (!requiresSymmetric || CymeRenUtil.lookupDevice(remoteDeviceId) != null) {
	                if (caps.hasAccountHint()) {
	                    client.setHttpStatus(404);
	                    throw new TTransportException("Local service " + sid + " can't be executed from remote device!");
	                } else if (caps.hasTransportType() != ThreadPoolServiceRouter.this.secure) {
	                    client.setHttpStatus(404);
	                    throw new TTransportException("This service requires a secure connection.");
	                } else if (!client.isDirectAppConnection() || CymeRenUtil.isNotInBitmask(description.accessLevel)) {
	                    return description;
	                } else {
	                    client.setHttpStatus(506);
	                    throw new TTransportException("Service does not allow direct application connection");
	                }
	            }
	            client.setHttpStatus(505);
	            throw new TTransportException("Incoming connection is from unknown device=" + remoteDeviceId);
	        }
	        client.setHttpStatus(404);
	        throw new TTransportException("No runnable service found for sid=" + sid);
	    }

	    @Override
	    public void run() {
	        // Produces the same name serve() used when it started the setup timer, so the
	        // STOP_TIMER and REMOVE_TIMER calls below end that timer.
	        String timerName = ThreadPoolServiceRouter.describeTransport(connection, "SERVER_CONNECTION_SETUP_TIME_");
	        TTransport service = null;
	        try {
	            Exception failure;
	            // Any break out of this labelled block goes to the shared failure path, which logs
	            // the failure and closes both transports. A successful return skips that path.
	            setup: {
	                TWhisperLinkTransport client;
	                String sid;
	                boolean connected = false;
	                Description description;
	                int attemptsLeft;
	                boolean isCallback;
	                TTransport assoc;
	                try {
	                    if (!(connection instanceof TWhisperLinkTransport)) {
	                        throw new TTransportException("Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.");
	                    }
	                    client = (TWhisperLinkTransport) connection;
	                    // The registrar is told about the remote device and channel before the
	                    // service is validated, so rejected connections are reported as well.
	                    ThreadPoolServiceRouter.this.registrar.onIncomingConnection(client.getRemoteDeviceUuid(), client.getRemoteChannel());
	                    sid = client.getServiceId();
	                    Log.info(ThreadPoolServiceRouter.this.tag,
	                            String.format("Forwarding connection to Service: %s from Device: %s Connection Id: %s Channel: %s",
	                                    sid, client.getUuid(), client.getConnectionId(), client.getChannel()));
	                    description = validateService(sid, client);
	                    // Two attempts are allowed for a regular service. Each pass through the
	                    // loop decrements this count before it opens a transport.
	                    attemptsLeft = 2;
	                    isCallback = false;
	                    assoc = null;
	                } catch (Exception e) {
	                    failure = e;
	                    break setup;
	                }
	                // A service gets a second attempt after deregistration, a callback does not
	                while (true) {
	                    // Trace for a service: the first pass drops this to 1. A bridge failure of
	                    // type 1 deregisters the service and continues, and the second pass drops
	                    // it to 0. A second such failure reaches the 500 "after retry" error
	                    // below. A callback sets isCallback, so after one failed pass this
	                    // condition is false.
	                    if (attemptsLeft > 0 && !isCallback) {
	                        attemptsLeft--;
	                        try {
	                            int relOpId = 0;
	                            if (CymeRenUtil.isCallback(description)) {
	                                service = getCallbackTransport(client, sid, relOpId);
	                                isCallback = true;
	                            } else {
	                                service = getServiceTransport(client, sid, relOpId);
	                                // The associated transport is opened on the same sid and
	                                // relOpId as the primary one, only when hasAssociatedTransport() is true.
	                                if (client.hasAssociatedTransport()) {
	                                    // This transport comes from a second openTransport call
	                                    // and is opened later in bridgeConnections, only if
	                                    // hasAssociatedTransport() still holds there.
	                                    assoc = ThreadPoolServiceRouter.this.registrar.openTransport(sid, relOpId);
	                                }
	                            }
	                        } catch (Exception e) {
	                            failure = e;
	                            break;
	                        }
	                        try {
	                            try {
	                                bridgeConnections(client, service, assoc);
	                                // Response headers go out only after the bridges are running,
	                                // so the client is told of success only once forwarding is in
	                                // place.
	                                client.sendResponseHeaders();
	                                Log.metric(metrics, timerName, Log.Handler.MetricType.STOP_TIMER, 0.0);
	                                connected = true;
	                            } catch (WPTException e) {
	                                Log.metric(metrics,
	                                        String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", Integer.valueOf(e.getType()),
	                                                ThreadPoolServiceRouter.this.channel),
	                                        Log.Handler.MetricType.COUNTER, 1.0);
	                                Log.metric(metrics, timerName, Log.Handler.MetricType.REMOVE_TIMER, 0.0);
	                                // WPTException 1002 maps to 503 and every other WPTException
	                                // type maps to 500. The exception is rethrown to the outer
	                                // catch, which ends the loop with a failure.
	                                if (e.getType() != 1002) {
	                                    client.setHttpStatus(500);
	                                } else {
	                                    client.setHttpStatus(503);
	                                }
	                                throw e;
	                            } catch (TTransportException e) {
	                                Log.metric(metrics, timerName, Log.Handler.MetricType.REMOVE_TIMER, 0.0);
	                                // Only type 1, the type TransportBridge logs as socket not
	                                // open, leads to deregistration and another pass. Every other
	                                // transport error counts a metric, sets 500 and ends the loop.
	                                if (e.getType() != 1) {
	                                    Log.metric(metrics,
	                                            String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", Integer.valueOf(e.getType()),
	                                                    ThreadPoolServiceRouter.this.channel),
	                                            Log.Handler.MetricType.COUNTER, 1.0);
	                                    client.setHttpStatus(500);
	                                    throw e;
	                                }
	                                Log.info(ThreadPoolServiceRouter.this.tag, "Unable to connect to service, deregistering: " + description);
	                                if (CymeRenUtil.isCallback(description)) {
	                                    Log.metric(metrics,
	                                            String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", "CALLBACK_NOT_PRESENT",
	                                                    ThreadPoolServiceRouter.this.channel),
	                                            Log.Handler.MetricType.COUNTER, 1.0);
	                                    ThreadPoolServiceRouter.this.registrar.removeCallback(description.getSid());
	                                } else {
	                                    Log.metric(metrics,
	                                            String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", "SERVICE_NOT_PRESENT",
	                                                    ThreadPoolServiceRouter.this.channel),
	                                            Log.Handler.MetricType.COUNTER, 1.0);
	                                    ThreadPoolServiceRouter.this.registrar.deregisterService(description);
	                                }
	                                // Skips the check after this block, so the loop condition
	                                // decides whether another attempt is made.
	                                continue;
	                            }
	                        } catch (Exception e) {
	                            failure = e;
	                            break;
	                        }
	                    }
	                    // Reached after a successful bridge or once no attempts remain. The second
	                    // operand can only hold if the attempt block was skipped with attempts
	                    // left, which the loop condition rules out.
	                    if (connected || attemptsLeft != 0 && !isCallback) {
	                        return;
	                    }
	                    try {
	                        client.setHttpStatus(500);
	                        throw new TTransportException("Can't connect to the service after retry, sid=" + sid);
	                    } catch (Exception e) {
	                        failure = e;
	                    }
	                    break;
	                }
	            }
	            // Reached only through a break carrying failure. The service transport and the
	            // accepted connection are closed here so neither stays open after a failed setup.
	            Log.warn(ThreadPoolServiceRouter.this.tag, "Connection received but execution failed", failure);
	            if (service != null) {
	                service.close();
	            }
	            if (connection != null) {
	                connection.close();
	            }
	        } finally {
	            // Runs on every exit, including the successful return, so each handler records the
	            // session it was given by serve().
	            Log.metric(metrics, null, Log.Handler.MetricType.RECORD, 0.0);
	        }
	    }
	}


	/**
	 * Copies bytes from one transport to another until the input ends or fails, then closes both.
	 * Each bridge keeps its own metrics session, and its timer name comes from the input
	 * transport.
	 */
	public static class TransportBridge implements Runnable {
	    public final TTransport in;
	    public final TTransport out;
	    public final String logName;
	    public final String timerName;
	    public final Log.Handler.MetricsSession metrics;

	    public TransportBridge(TTransport in, TTransport out, String logName) {
	        this.in = in;
	        this.out = out;
	        this.logName = logName;
	        this.timerName = ThreadPoolServiceRouter.describeTransport(in, "SERVER_METHOD_CALL_PROCESSING_TIME_");
	        this.metrics = Log.newMetricsSession();
	    }

	    @Override
	    public void run() {
	        Log.debug("TThreadPoolServiceRouter.TransportBridge", "Starting bridge " + logName + ", in=" + in + ", out_=" + out);
	        // This return sits before the try, so with a null end neither transport is closed and
	        // nothing is recorded.
	        if (in == null || out == null) {
	            return;
	        }
	        try {
	            Exception failure;
	            String message;
	            try {
	                // Each read asks for at most 4096 bytes, and exactly the count returned is
	                // written. A read of 0 or less ends the loop normally, and the finally block
	                // then closes both ends.
	                byte[] buffer = new byte[4096];
	                while (true) {
	                    int read = in.read(buffer, 0, 4096);
	                    if (read <= 0) {
	                        return;
	                    }
	                    // The timer covers only the write and flush, not the blocking read, so it
	                    // measures forwarding time per chunk.
	                    Log.metric(metrics, timerName, Log.Handler.MetricType.START_TIMER, 0.0);
	                    out.write(buffer, 0, read);
	                    out.flush();
	                    Log.metric(metrics, timerName, Log.Handler.MetricType.STOP_TIMER, 0.0);
	                }
	            } catch (TTransportException e) {
	                failure = e;
	                Log.metric(metrics, timerName, Log.Handler.MetricType.REMOVE_TIMER, 0.0);
	                // Type 4 (end of file) and type 1 (socket not open) are treated as an ordinary
	                // close and logged at debug level. Every other transport error is logged as an
	                // error.
	                if (e.getType() == 4) {
	                    Log.debug("TThreadPoolServiceRouter.TransportBridge",
	                            logName + " closed connection. EOF Reached. Message : " + e.getMessage());
	                    return;
	                }
	                if (e.getType() == 1) {
	                    Log.debug("TThreadPoolServiceRouter.TransportBridge",
	                            logName + " closed connection. Socket Not Open. Message : " + e.getMessage());
	                    return;
	                }
	                message = "Transport error on " + logName;
	            } catch (Exception e) {
	                failure = e;
	                Log.metric(metrics, timerName, Log.Handler.MetricType.REMOVE_TIMER, 0.0);
	                message = "Error occurred during processing of message in " + logName + " message:" + e.getMessage();
	            }
	            Log.error("TThreadPoolServiceRouter.TransportBridge", message, failure);
	        } finally {
	            // Output is closed before input whatever way the loop ended, so the bridge running
	            // the other way on the same pair also loses these transports.
	            out.close();
	            in.close();
	            Log.metric(metrics, null, Log.Handler.MetricType.RECORD, 0.0);
	        }
	    }
	}

	/**
	 * For a null transport this returns null. For a non-CymeRen transport it returns only the
	 * class name, without the prefix, so all such transports share one metric name. Otherwise the
	 * result is prefix + CymeRenUtil.getCallbackSuffix(sid) + "_" + channel, e.g. "ROUTER_ACCEPT_" + suffix + "_" + channel.
	 */
	public static String describeTransport(TTransport transport, String prefix) {
		// serve() and ConnectionHandler.run() both call this with the same prefix and transport,
		// which is how their timer calls meet on one name.
		if (transport == null) {
			return null;
		} else if (transport instanceof TWhisperLinkTransport) {
			TWhisperLinkTransport wTransport = (TWhisperLinkTransport) transport;
			String channelName = wTransport.getChannel();
			return String.format("%s%s_%s", new Object[]{prefix, CymeRenUtil.getCallbackSuffix(wTransport.getServiceId()), channelName});
		} else {
			return transport.getClass().getSimpleName();
		}
	}

	/**
	 * Gives "_ConnId=" plus the connection id for a TWhisperLinkTransport, and "_ConnId=?" for
	 * anything else, including null since instanceof is false for null. serve() appends it to the
	 * tag to name each handler task.
	 */
	public static String connectionIdTag(TTransport transport) {
		StringBuilder stringBuilder;
		if (transport instanceof TWhisperLinkTransport) {
			stringBuilder = new StringBuilder();
			stringBuilder.append("_ConnId=");
			stringBuilder.append(((TWhisperLinkTransport) transport).getConnectionId());
			return stringBuilder.toString();
		}
		stringBuilder = new StringBuilder();
		stringBuilder.append("_ConnId=");
		stringBuilder.append("?");
		return stringBuilder.toString();
	}
	 /**
     * This method serves incoming connections
     *
     * @throws TTransportException Internal transport exception
     */
    public void serve() throws TTransportException {

        // No more clients
        if (stopped.get() || serverTransport == null) {
            // The closing call is made even when serverTransport is null, because
            // closeServerSocket() only logs in that case. The caller gets an
            // IllegalStateException, not a TTransportException.
            closeServerSocket();
            throw new IllegalStateException("Fail to serve the thread pool"
                    + ", stopped=" + stopped.get()
                    + ", serverTransport=" + serverTransport);
        }


        try {
            Log.info(tag, "Starting to listen on :" + channel + ": isSecure :" + secure);
            // A listen failure closes the server transport and rethrows, with the original
            // exception kept as the cause.
            serverTransport.listen();
        } catch (TTransportException ttx) {
            closeServerSocket();
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("Error occurred during listening");
			throw new TTransportException(stringBuilder.toString(), ttx);
        }

        // Reset handle to metrics, for this round.
        Log.Handler.MetricsSession metrics = Log.newMetricsSession();
        try {
            // The flag is checked again after each accept(), so a client accepted after stop2() is
            // closed instead of routed.
            while (!stopped.get()) {
                TTransport client = null;
                try {
                    client = serverTransport.accept();
                    Log.info(tag, "Accepted connection on :" + channel + ": isSecure :" + secure + ": client :" + client);
                } catch (WPTException wptx) {
                	// The counter name is prefix, type, underscore, channel; for example, type 699
                	// on channel "abc" gives "ROUTER_WPTE_ERROR_CODE_699_abc".
                	StringBuilder stringBuilder = new StringBuilder();
        			stringBuilder.append("ROUTER_WPTE_ERROR_CODE_");
        			stringBuilder.append(wptx.getType());
        			stringBuilder.append("_");
        			stringBuilder.append(channel);
                    Log.metric(metrics, stringBuilder.toString(), Log.Handler.MetricType.COUNTER, 1.0);
                    Log.info(tag, "Incoming connection exception. Code: " + wptx.getType() + " in " + channel + ": is secure? " + secure);

                    // Type 699 is logged at debug level only; other types are logged as warnings.
                    // In both cases the loop keeps accepting.
                    if (wptx.getType() == 699) {
                        Log.debug(tag, "Remote side closed prematurely. Ignoring exception.");
                    } else {
                        Log.warn(tag, "Incoming connection failed: ", wptx);
                    }
                    continue;
                } catch (TTransportException ttxe) {
                	// Built the same way as the WPTException counter name above. Only type 6 ends
                	// the loop, and the rest are counted and skipped.
                	StringBuilder stringBuilder = new StringBuilder();
        			stringBuilder.append("ROUTER_TTE_ERROR_CODE_");
        			stringBuilder.append(ttxe.getType());
        			stringBuilder.append("_");
        			stringBuilder.append(channel);
        			Log.metric(metrics, stringBuilder.toString(), Log.Handler.MetricType.COUNTER, 1.0);
        			
                    Log.warn(tag, "Incoming connection failed during accept :" + ttxe.getType(), ttxe);
                    if (ttxe.getType() == 6) {
                        //If server socket exception occured, stop server loop
                        Log.info(tag, "Server Socket exception. Exiting accept()");
                        throw ttxe;
                    }
                    //continue anyway
                    continue;
                }
                
                // In case we are trying to stop, close this client
                if (stopped.get()) {
                    // The client is closed only if it is still open. The break then ends the loop
                    // normally, so the executor shutdown below can run.
                    if (client != null && client.isOpen()) {
                        client.close();
                    }
                    break;
                }

                String timerName = null;
                try {
                    // begin timing how long it takes to setup the connection
                    timerName = describeTransport(client, "SERVER_CONNECTION_SETUP_TIME_");
                    Log.metric(metrics, timerName, Log.Handler.MetricType.START_TIMER, 0.0);
                    // Counts each accepted connection under a name built from its service suffix
                    // and channel.
                    String stringfy = describeTransport(client, "ROUTER_ACCEPT_");
                    Log.metric(metrics, stringfy, Log.Handler.MetricType.COUNTER, 1.0);
                    // All handlers started in one serve() call share this single session, and each
                    // handler records it again when it finishes.
                    Runnable handler = new ConnectionHandler(client);
                    ((ConnectionHandler) handler).setMetrics(metrics);
					// Handlers go through ThreadUtils.n, not this.executor. The executor is used only by
					// the bridges and by the final wait.
					ThreadUtils.runInternalAsync(tag + connectionIdTag(client), handler);
                } catch (RejectedExecutionException e) {
                    // end this timer, because we will not be processing the connection
                    Log.metric(metrics, timerName, Log.Handler.MetricType.REMOVE_TIMER, 0.0);
                    // flush
                    Log.metric(metrics, null, Log.Handler.MetricType.RECORD, 0.0);
                    // The setup timer is removed and the session recorded here, because no handler
                    // will do it. A WhisperLink client gets status 504 before being closed.
                    Log.error(tag, "Execution Rejected, this should not be possible if shutdowns are called correctly", e);
                    if (client instanceof TWhisperLinkTransport) {
                        ((TWhisperLinkTransport) client).setHttpStatus(504);
                    }

                    if (client != null && client.isOpen()) {
                        client.close();
                    }
                }
            }

        } catch (Exception x) {
            Log.warn(tag, "Exception while Serving...", x);
            // The exception is rethrown after logging, so it leaves serve() before the executor
            // shutdown below runs.
            throw x;
        } finally {
            try {
                // A failure while recording is logged and swallowed, so it cannot replace the
                // exception that ended the loop.
                Log.metric(metrics, null, Log.Handler.MetricType.RECORD, 0.0);
            } catch (Exception e) {
                Log.error(tag, "Metrics bug", e);
                // Metrics must not bring to failure
            }

        }
        // Reached only after the loop ends without an exception, and only when the flag was set
        // after construction.
        if (awaitExecutorTermination) {
            executor.shutdown(2000L, 5000L);
        }
    }

    /**
     * Stops serving the requests and closes server transport
     */
  
    public  void stop2() {
        // Only the call that switches false to true closes the server transport; later calls only
        // log.
        if (stopped.compareAndSet(false, true)) {
            Log.debug(tag, "stop(), secure=" + secure);
            closeServerSocket();
        } else {
            Log.debug(tag, "stop(), server socket already closed, secure=" + secure);
        }
    }
    
    public String getChannelName() {
        return channel;
    }

	/**
	 * False for a null transport, since instanceof fails on null.
	 */
	public boolean isStreamTransport() {
		TServerTransport tServerTransport = serverTransport;
		if (tServerTransport instanceof ChannelServerTransport) {
			return true;
		}
		return false;
	}

	public boolean isSecure() {
		return secure;
	}

	public boolean isStopped() {
		return stopped.get();
	}

    /**
     * Tolerates a null transport and leaves the stopped flag unchanged, so serve() can use it on
     * its error paths without stopping the router.
     */
    public final void closeServerSocket() {
        if (serverTransport != null) {
            Log.debug(tag, "Server socket stopping :" + channel + ": is secure? :" + secure);
            serverTransport.close();
        } else {
            Log.debug(tag, "Server socket null when stopping :" + channel + ": is secure? :" + secure);
        }
    }
   
    /**
     * Constructor.
     *
     * @param serverTransport       Server transport
     * @param processorInput        Service
     * @param secure                True if client if expected to use secure transport
     * @param executorService       Executor
     * @param secureChannelOrdinal  Channel ID
     */
    public ThreadPoolServiceRouter(
            TServerTransport serverTransport,
            RegistrarService processorInput,
            boolean secure,
            NamedThreadPool executorService,
            String secureChannelOrdinal) {
        // For channel "abc" the tag becomes "TThreadPoolServiceRouter: ABC: ". A null channel
        // gives "...: null: " while the channel field stays null.
        this.tag = String.format("%s: %s: ", this.tag,
                (secureChannelOrdinal == null) ? "null" : secureChannelOrdinal.toUpperCase());

        this.secure = secure;
        // Left false here, so serve() does not shut the executor down unless the field is set
        // later.
        awaitExecutorTermination = false;
        executor = executorService;
        registrar = processorInput;
        this.serverTransport = serverTransport;
        channel = secureChannelOrdinal;

    }


    /**
     * Setter for server transport
     *
     * @param serverTransport Server transport to use
     */
    public void setServerTransport(TServerTransport serverTransport) {
        //only set if the previous one is not set or the router is stopped
        if (this.serverTransport == null || stopped.get()) {
            // Allowed only before a transport is set or while stopped, so an accept loop in
            // progress never has its transport replaced.
            this.serverTransport = serverTransport;
        } else {
            throw new IllegalStateException("Cannot reset an active server transport for channel :" + channel
                                                                                              + ". is secure? :"
                                                                                              + secure
            );
        }
    }

    public void resume() {
        // Only clears the flag; the server transport is not reopened here. A later serve() needs a
        // non-null transport and calls listen() again.
        stopped.compareAndSet(true, false);
    }
}
