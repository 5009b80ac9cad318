package com.raldebex.act.publish.entity;

/** A signin answer: the device id, the country of the caller's IP and the reinstall flag. */
public class SigninEntity extends DidEntity {
    public String ipcountry;
    public int reinstall;

    public String getIpcountry() {
        return ipcountry;
    }

    public int getReinstall() {
        return reinstall;
    }
}
