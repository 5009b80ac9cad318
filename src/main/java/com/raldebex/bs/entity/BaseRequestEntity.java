package com.raldebex.bs.entity;

/**
 * The envelope of the backend's JSON replies: {"status": 1, "msg": "...", "data": {...}}.
 * A reply counts as a success when status is 1.
 */
public class BaseRequestEntity<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 1;
    }

}
