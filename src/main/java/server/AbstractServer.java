package server;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.server.TServerEventHandler;
import org.apache.thrift.transport.TTransportFactory;

/**
 * Base of the WhisperLink servers: the transport and protocol factories each connection is served
 * through, an optional event handler and the running flag. A Builder carries the settings.
 */
public abstract class AbstractServer {
    public final TTransportFactory inputTransportFactory;
    public final TTransportFactory outputTransportFactory;
    public final TProtocolFactory inputProtocolFactory;
    public final TProtocolFactory outputProtocolFactory;
    public TServerEventHandler eventHandler;
    private volatile boolean running;

    /** Server settings; plain transports and the binary protocol unless set. */
    public static class Builder<T extends Builder<T>> {
        public final Object serverTransport;
        public TTransportFactory inputTransportFactory = new TTransportFactory();
        public TTransportFactory outputTransportFactory = new TTransportFactory();
        public TProtocolFactory inputProtocolFactory = new TBinaryProtocol.Factory();
        public TProtocolFactory outputProtocolFactory = new TBinaryProtocol.Factory();

        public Builder(Object serverTransport) {
            this.serverTransport = serverTransport;
        }
    }

    protected AbstractServer(Builder<?> builder) {
        this.inputTransportFactory = builder.inputTransportFactory;
        this.outputTransportFactory = builder.outputTransportFactory;
        this.inputProtocolFactory = builder.inputProtocolFactory;
        this.outputProtocolFactory = builder.outputProtocolFactory;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public TServerEventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(TServerEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
