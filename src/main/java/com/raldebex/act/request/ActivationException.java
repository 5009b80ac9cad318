package com.raldebex.act.request;

/** An activation answer that the server marked as failed, with its status and message. */
public class ActivationException extends Exception {
    public final int status;

    public ActivationException(int status, String msg) {
        super("status=" + status + ", msg=" + msg);
        this.status = status;
    }
}
