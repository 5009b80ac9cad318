// Stand-in for the Firebase Analytics SDK's upload bundle message (not served): the fields, item,
// event, record and code lists that MessageBuilder reads and writes.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public class BundleMessage extends LiteMessage {
    /** Read by MessageBuilder.setContent, which has no form here (it always fails). */
    public static final int zza = 1;

    private List<ItemMessage> items = new ArrayList<>();
    private List<EventMessage> events = new ArrayList<>();
    private List<RecordMessage> records = new ArrayList<>();
    private List<Integer> codes = new ArrayList<>();
    private ParamsMessage params;
    private String origin, medium, source, channel, label, category, locale, referrer, deviceName,
            platform, osVersion, deviceModel, appVersion, appName, instanceId;
    private long timestamp, campaignId, startTime, endTime, firstOpenTime, uploadTime, previousUploadTime,
            lastActiveTime, sequenceNumber, sessionDuration, installTime, accountId;
    private int retryCount, protocolVersion, timezoneOffset, sessionCount, status;
    private boolean enabled, restricted;

    public static BundleMessage create() {
        return new BundleMessage();
    }

    @Override
    public LiteMessage copy() {
        BundleMessage copy = (BundleMessage) super.copy();
        copy.items = new ArrayList<>(items);
        copy.events = new ArrayList<>(events);
        copy.records = new ArrayList<>(records);
        copy.codes = new ArrayList<>(codes);
        return copy;
    }

    public static void setOrigin(BundleMessage m, String v) { m.origin = v; }
    public static void setTimestamp(BundleMessage m, long v) { m.timestamp = v; }
    public static void setCampaignId(BundleMessage m, long v) { m.campaignId = v; }
    public static void setMedium(BundleMessage m, String v) { m.medium = v; }
    public static void setItem(BundleMessage m, int i, ItemMessage v) { m.items.set(i, v); }
    public static void clearItems(BundleMessage m) { m.items.clear(); }
    public static void addItem(BundleMessage m, ItemMessage v) { m.items.add(v); }
    public static void setEnabled(BundleMessage m, boolean v) { m.enabled = v; }
    public static void clearEnabled(BundleMessage m) { m.enabled = false; }
    public static void addAllItems(BundleMessage m, Iterable<? extends ItemMessage> v) { for (ItemMessage x : v) m.items.add(x); }
    public static void setSource(BundleMessage m, String v) { m.source = v; }
    public static void removeItem(BundleMessage m, int i) { m.items.remove(i); }
    public static void clearSource(BundleMessage m) { m.source = null; }
    public static void setStartTime(BundleMessage m, long v) { m.startTime = v; }
    public static void setEndTime(BundleMessage m, long v) { m.endTime = v; }
    public static void setRetryCount(BundleMessage m, int v) { m.retryCount = v; }
    public static void setChannel(BundleMessage m, String v) { m.channel = v; }
    public static void setFirstOpenTime(BundleMessage m, long v) { m.firstOpenTime = v; }
    public static void clearChannel(BundleMessage m) { m.channel = null; }
    public static void setLabel(BundleMessage m, String v) { m.label = v; }
    public static void setUploadTime(BundleMessage m, long v) { m.uploadTime = v; }
    public static void setRestricted(BundleMessage m, boolean v) { m.restricted = v; }
    public static void setPreviousUploadTime(BundleMessage m, long v) { m.previousUploadTime = v; }
    public static void addAllRecords(BundleMessage m, Iterable<? extends RecordMessage> v) { for (RecordMessage x : v) m.records.add(x); }
    public static void clearPreviousUploadTime(BundleMessage m) { m.previousUploadTime = 0L; }
    public static void clearRecords(BundleMessage m) { m.records.clear(); }
    public static void setLastActiveTime(BundleMessage m, long v) { m.lastActiveTime = v; }
    public static void clearLastActiveTime(BundleMessage m) { m.lastActiveTime = 0L; }
    public static void setProtocolVersion(BundleMessage m, int v) { m.protocolVersion = v; }
    public static void setCategory(BundleMessage m, String v) { m.category = v; }
    public static void setTimezoneOffset(BundleMessage m, int v) { m.timezoneOffset = v; }
    public static void clearTimezoneOffset(BundleMessage m) { m.timezoneOffset = 0; }
    public static void setSequenceNumber(BundleMessage m, long v) { m.sequenceNumber = v; }
    public static void setSessionDuration(BundleMessage m, long v) { m.sessionDuration = v; }
    public static void clearSessionDuration(BundleMessage m) { m.sessionDuration = 0L; }
    public static void setSessionCount(BundleMessage m, int v) { m.sessionCount = v; }
    public static void setLocale(BundleMessage m, String v) { m.locale = v; }
    public static void setParams(BundleMessage m, ParamsMessage v) { m.params = v; }
    public static void addAllCodes(BundleMessage m, Iterable<? extends Integer> v) { for (Integer x : v) m.codes.add(x); }
    public static void setInstallTime(BundleMessage m, long v) { m.installTime = v; }
    public static void setAccountId(BundleMessage m, long v) { m.accountId = v; }
    public static void setReferrer(BundleMessage m, String v) { m.referrer = v; }
    public static void setDeviceName(BundleMessage m, String v) { m.deviceName = v; }
    public static void setPlatform(BundleMessage m, String v) { m.platform = v; }
    public static void setOsVersion(BundleMessage m, String v) { m.osVersion = v; }
    public static void setDeviceModel(BundleMessage m, String v) { m.deviceModel = v; }
    public static void setEvent(BundleMessage m, int i, EventMessage v) { m.events.set(i, v); }
    public static void setAppVersion(BundleMessage m, String v) { m.appVersion = v; }
    public static void addEvent(BundleMessage m, EventMessage v) { m.events.add(v); }
    public static void setStatus(BundleMessage m, int v) { m.status = v; }
    public static void setAppName(BundleMessage m, String v) { m.appName = v; }
    public static void addAllEvents(BundleMessage m, Iterable<? extends EventMessage> v) { for (EventMessage x : v) m.events.add(x); }
    public static void clearEvents(BundleMessage m) { m.events.clear(); }
    public static void setInstanceId(BundleMessage m, String v) { m.instanceId = v; }
    public static void removeEvent(BundleMessage m, int i) { m.events.remove(i); }

    public List<ItemMessage> getItemsList() { return items; }
    public int getItemCount() { return items.size(); }
    public ItemMessage getItem(int i) { return items.get(i); }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public String getAppName() { return appName; }
    public String getAppVersion() { return appVersion; }
    public List<EventMessage> getEventsList() { return events; }
    public int getEventCount() { return events.size(); }
    public EventMessage getEvent(int i) { return events.get(i); }
    public String getInstanceId() { return instanceId; }
}
