/*
 * Runs a small HTTP server on loopback port 59999 that routes every request to
 * DecryptRequestHandler. start creates one AcceptLoop thread, which binds the socket in its
 * constructor and then spawns a ConnectionWorker thread per accepted connection. Each worker
 * handles requests on its connection until the connection ends. The handler leaves its open
 * DecryptingStream in the requestContext ThreadLocal of that same worker thread, and
 * releaseContext closes it when the worker finishes. The server is a lazily created singleton
 * reached through getInstance.
 */
package app.proxy;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

public class LocalProxyServer {

    public Thread serverThread;

    public static class InstanceHolder {
        /**
         * Created on the first getInstance call, by the class-initialization rules for the holder
         * class.
         */
        public static LocalProxyServer INSTANCE = new LocalProxyServer();
    }

    public LocalProxyServer() {

    }

    public static LocalProxyServer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Per-thread slot shared with DecryptRequestHandler; this works because the handler runs on
     * the ConnectionWorker thread that later clears it.
     */
    public static final ThreadLocal<StreamHolder> requestContext = new ThreadLocal<>();


    /**
     * Synchronized and guarded by serverThread, so only one accept loop starts. If binding the
     * port throws, serverThread stays null and a later call tries again.
     */
    public synchronized void start() {
        if (null == serverThread) {
            try {
                serverThread = new AcceptLoop();
                // Unlike the per-connection workers, this thread is not a daemon, so it does not
                // let the JVM exit while it runs.
                serverThread.setDaemon(false);
                serverThread.start();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static class StreamHolder {
        public DecryptingStream stream;

        public void closeStream() throws IOException {
            if (stream != null) {
                stream.close();
            }
        }

    }

    public class AcceptLoop extends Thread {
        public final ServerSocket serverSocket;
        public final HttpParams params;
        public final HttpService service;


        public AcceptLoop() throws IOException {
            // Allows a backlog of 50 pending connections and binds to the loopback address only,
            // so the server is reachable only from this device.
            this.serverSocket = new ServerSocket(59999, 50, InetAddress.getLoopbackAddress());
            this.params = new BasicHttpParams();
            // Each connection socket times out after 8000 ms without data, uses 8 KiB buffers and
            // has Nagle's algorithm turned off.
            this.params
                    .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 8000)
                    .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
                    .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK,
                            false)
                    .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                    .setParameter(CoreProtocolPNames.ORIGIN_SERVER,
                            "HttpComponents/1.1");

            // Set up the HTTP protocol processor
            final BasicHttpProcessor httpproc = new BasicHttpProcessor();

            // Set up request handlers
            HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
            // The "*" pattern sends every request path to the one handler.
            registry.register(
                    "*",
                    new DecryptRequestHandler());

            // Set up the HTTP service
            service = new HttpService(httpproc, new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory());
            service.setHandlerResolver(registry);
            service.setParams(this.params);

        }

        @Override
        public void run() {
            // The loop ends on interrupt or on an InterruptedIOException from accept.
            while (!Thread.interrupted()) {
                try {
                    Socket socket = this.serverSocket.accept();
                    DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                    conn.bind(socket, params);
                    // One thread per connection, so a slow client does not hold up accepting.
                    Thread t = new ConnectionWorker(service, conn);
                    t.setDaemon(true);
                    t.start();
                } catch (InterruptedIOException ex) {
                    break;
                } catch (Exception e) {
                    // Keep accepting after any other failure
                }
            }
        }

    }

    public class ConnectionWorker extends Thread {
        public final HttpService service;
        public final HttpServerConnection connection;

        public ConnectionWorker(
                final HttpService service,
                final HttpServerConnection connection) {
            this.service = service;
            this.connection = connection;
        }

        public final void releaseContext() {
            if (requestContext.get() != null) {
                StreamHolder context = requestContext.get();
                try {
                    if (context != null)
                        context.closeStream();
                    requestContext.set(null);
                    requestContext.remove();
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void run() {
            final BasicHttpContext context = new BasicHttpContext(null);
            try {
                // Keeps serving keep-alive requests on the same connection with one shared context
                // until the peer closes or the thread is interrupted; the 8-second read timeout
                // surfaces as an IOException and ends the loop.
                while (!Thread.interrupted() && this.connection.isOpen()) {
                    this.service.handleRequest(this.connection, context);
                }
            } catch (ConnectionClosedException ex) {
            } catch (IOException ex) {

            } catch (HttpException ex) {

            } catch (Exception e) {

            } finally {
                // Shuts the connection and closes the stream held for this thread, whichever way
                // the loop ended.
                try {
                    this.connection.shutdown();
                } catch (Exception e) {

                }
                releaseContext();
            }
        }

    }

}
