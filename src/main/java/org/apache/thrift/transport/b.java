package org.apache.thrift.transport;

import java.net.ServerSocket;

/**
 * libthrift's server socket under its short name: hands each call on to the wrapped TServerSocket;
 * g() is its ServerSocket.
 */
public class b extends c_2 {
    private final TServerSocket socket;

    public b(TServerSocket socket) {
        this.socket = socket;
    }

    public ServerSocket g() {
        return socket.getServerSocket();
    }

    @Override
    public void listen() throws TTransportException {
        socket.listen();
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        return socket.accept();
    }

    @Override
    public void close() {
        socket.close();
    }

    @Override
    public void interrupt() {
        socket.interrupt();
    }
}
