package com.raldebex.act.publish.entity;

/** The device id that the activation server issued. */
public class DidEntity {
    public String did;

    public String getDid() {
        return did;
    }

    @Override
    public String toString() {
        return "DidEntity{did=" + did + "}";
    }
}
