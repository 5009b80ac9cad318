package org.apache.thrift.transport;

/**
 * libthrift's server transport under its short name: the server side of a channel, which the
 * platform core listens on and accepts connections from.
 */
public abstract class c_2 extends TServerTransport {
}
