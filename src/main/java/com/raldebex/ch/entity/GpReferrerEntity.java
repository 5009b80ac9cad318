/*
 * Carries one install-referrer result: a status code, the referrer string, and the click and
 * install times, filled by the constructor and changeable through plain setters.
 */
package com.raldebex.ch.entity;

public class GpReferrerEntity {

    private long   clickTime;
    private long   installTime;
    /**
     * The -1 initializer never survives construction, because the only constructor overwrites
     * code.
     */
    private int    code = -1;
    private String referrer;

    public GpReferrerEntity(int code, String $inputSrc, long clickTime, long installTime) {
        this.code = code;
        this.referrer = $inputSrc;
        this.clickTime = clickTime;
        this.installTime = installTime;
    }

    public long getClickTime() {
        return clickTime;
    }

    public int getCode() {
        return code;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setReferrer(String $inputSrc) {
        this.referrer = $inputSrc;
    }
}
