// Stand-in for the Amazon Fling SDK's player status callback (com.amazon.whisperlink.service.fling.
// media, short name s0), which no registry serves: told the status of the player on device uuid.
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TException;

public interface SimplePlayerStatusCallback {
    void onStatusChanged(String uuid, SimplePlayerStatus status, long clockOffset) throws TException;
}
