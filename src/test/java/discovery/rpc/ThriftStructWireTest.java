package discovery.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

/** The discovery structs written and read back through ThriftProtocol over libthrift. */
public class ThriftStructWireTest {

    @Test
    public void argsRoundTripThroughBinaryProtocol() throws Exception {
        TMemoryBuffer buffer = new TMemoryBuffer(64);
        ThriftProtocol protocol = new ThriftProtocol(new TBinaryProtocol(buffer));
        new GetAppIdArgs("sid-1").write(protocol);

        GetAppIdArgs read = new GetAppIdArgs();
        read.read(protocol);
        assertEquals("sid-1", read.sid);
    }

    @Test
    public void fieldWithAnotherIdIsSkipped() throws Exception {
        TMemoryBuffer buffer = new TMemoryBuffer(64);
        ThriftProtocol protocol = new ThriftProtocol(new TBinaryProtocol(buffer));
        GetAppIdResult result = new GetAppIdResult();
        result.success = "app";
        result.write(protocol);

        // The result's field 0 is not the args' field 1: it is skipped and sid stays null.
        GetAppIdArgs read = new GetAppIdArgs();
        read.read(protocol);
        assertNull(read.sid);
    }
}
