package com.raldebex.ad.mediator.entity;

/**
 * One network unit of a placement's waterfall. Requests sort by priority, lowest first: that order
 * is the waterfall the loader walks.
 */
public class AdRequest implements Comparable<AdRequest> {
    private String platform;
    private String unitid;
    private String ext;
    private int count;
    private int priority;

    public String getPlatform() {
        return platform;
    }

    public String getUnitid() {
        return unitid;
    }

    public String getExt() {
        return ext;
    }

    public int getCount() {
        return count;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(AdRequest other) {
        return Integer.compare(priority, other.priority);
    }

    @Override
    public String toString() {
        return "AdRequest(platform=" + platform + ", unitid=" + unitid + ", priority=" + priority + ")";
    }
}
