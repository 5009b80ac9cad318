/*
 * Runs a small local HTTP server on its own thread. The constructor binds a server socket to the
 * given host on a system-chosen port, and startServer launches the accept loop. Each accepted
 * connection is handled on a new thread that parses the request and streams a response. running is
 * the loop's stop flag: stopServer clears it and closes the socket, which ends the blocked accept.
 * Bind and request failures are logged and reported with a numeric level rather than thrown.
 */
package app.httpserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.download.DownloadUtils;
import app.download4.DownloadErrorReporter;
import net.jalvovia.HttpRequest;
import net.jalvovia.ResponseWriter;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class HttpServer extends Thread {
    public final String host;
    public final int port;
    /**
     * Null when binding failed; every method checks for that.
     */
    @Nullable
    public ServerSocket serverSocket;
    public boolean running;
    /**
     * The bind failure from the constructor, shown by toString.
     */
    public Exception error;

    public HttpServer(@NonNull String ipHost) {
        super();
        this.host = ipHost;

        ServerSocket sock = null;
        try {
            // create a ServerSocket instance bind to a random port.
            sock = new ServerSocket(0, 8, InetAddress.getByName(host));
        } catch (Exception e) {
            this.error = e;
            DownloadUtils.logError("HttpServer ServerSocket create error , " + e, e);
            DownloadErrorReporter.instance.reportHttpError(e, 100);
        }

        this.serverSocket = sock;
        // Port 0 means no socket was bound; isServerBound reports this.
        this.port = sock == null ? 0 : sock.getLocalPort();
    }

    public final boolean isServerBound() {
        return serverSocket != null ? serverSocket.isBound() : false;
    }

    public final int getPort() {
        return this.port;
    }

    public final boolean isRunning() {
        return serverSocket != null && this.running;
    }

    public final boolean startServer() {
        // Set before start so the new thread sees the flag as true; it is cleared again if the
        // socket is missing or unbound.
        this.running = true;
        if (serverSocket == null || !isServerBound()) {
            this.running = false;
            return false;
        } else {
            // A Thread can be started only once, so startServer can succeed only once per
            // instance.
            this.start();
            return true;
        }
    }

    public final void stopServer() {
        this.running = false;
        try {
            if (serverSocket != null) {
                // Closing unblocks accept in run, which then leaves the loop through its catch
                // block.
                serverSocket.close();
            }
        } catch (Throwable th) {
            DownloadUtils.logError("HttpServer close serverSocket error " + th, th);
        }
    }

    @Override
    public void run() {
        if (serverSocket == null) {
            return;
        }

        DownloadUtils.logInfo("HttpServer run : listening");
        try {
            // Closing the socket in stopServer makes accept throw, so a stop also passes through
            // the handler below.
            while (this.running) {
                Socket sock = serverSocket.accept();
                DownloadUtils.logInfo("HttpServer run : accept request");

                // Each connection gets its own thread, so a slow client does not hold up accepting
                // others.
                new Thread(new RequestHandler(sock)).start();
            }
        } catch (Throwable th) {
            DownloadUtils.logError("HttpServer socket running error , " + th, th);
            DownloadErrorReporter.instance.reportHttpError(new IOException("listen socket accept error: " + th.getMessage()), 50);
            // Clears running so that isRunning reports false once the loop has ended.
            this.running = false;
        }
    }

    @Override
    public String toString() {
        return "host=" + this.host + ",port=" + this.port + ",running=" + this.isRunning() + ",error=" + this.error;
    }

    public final class RequestHandler implements Runnable {
        public final Socket socket;

        public RequestHandler(Socket socket) {
            super();
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                try {
                    HttpRequest httpRequest = new HttpRequest(this.socket.getInputStream());
                    ResponseWriter responseWriter = new ResponseWriter(this.socket.getOutputStream());
                    StreamResponse streamResponse = new StreamResponse(httpRequest, responseWriter);
                    // StreamResponse reads the parsed request and writes the reply through the
                    // writer.
                    streamResponse.loadStream();
                } catch (Throwable th) {
                    DownloadUtils.logDebug("HttpServer RequestThread process socket error, " + th);
                    String msg = th.getMessage();
                    // Messages that StringsKt.contains matches against "Broken pipe" or "Connection reset" are
                    // reported with 1; everything else is reported with 50.
                    if (msg != null && (StringsKt.contains(msg, "Broken pipe", true) || StringsKt.contains(msg, "Connection reset", true))) {
                        DownloadErrorReporter.instance.reportHttpError(new RuntimeException("handle http request error: " + th.getMessage(), th), 1);
                    } else {
                        DownloadErrorReporter.instance.reportHttpError(new RuntimeException("handle http request error: " + th.getMessage(), th), 50);
                    }
                }
            } finally {
                try {
                    // The socket is closed whether handling succeeded or failed.
                    this.socket.close();
                } catch (IOException e) {
                    // A close failure escapes run as the original IOException, thrown unchecked.
                    throw sneakyThrow(e);
                }
            }

        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static final class Companion {
    }
}
