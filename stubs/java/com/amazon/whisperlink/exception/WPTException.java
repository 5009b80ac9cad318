// Stand-in for the Amazon WhisperLink SDK's transport exception (com.amazon.whisperlink.exception.
// WPTException), which no registry serves: a transport failure with a WhisperLink error code (getType()).
package com.amazon.whisperlink.exception;

import org.apache.thrift.transport.TTransportException;

public class WPTException extends TTransportException {
    public WPTException(int code) {
        super(code);
    }

    public WPTException(int code, String message) {
        super(code, message);
    }
}
