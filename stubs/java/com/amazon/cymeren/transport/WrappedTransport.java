// Stand-in for the Amazon WhisperLink SDK's wrapped internal transport (com.amazon.cymeren.
// transport.r), which no registry serves: a transport layered on the one it wraps, to which every
// call is handed on.
package com.amazon.cymeren.transport;

import com.amazon.whisperlink.transport.LayeredTransport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public abstract class WrappedTransport extends TTransport implements LayeredTransport {
    protected final TTransport inner;

    protected WrappedTransport(TTransport inner) {
        this.inner = inner;
    }

    @Override
    public boolean isOpen() {
        return inner.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        inner.open();
    }

    @Override
    public void close() {
        inner.close();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        return inner.read(buf, off, len);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        inner.write(buf, off, len);
    }

    @Override
    public void flush() throws TTransportException {
        inner.flush();
    }
}
