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

    public static BundleMessage K0() {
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

    public static void j0(BundleMessage m, String v) { m.origin = v; }
    public static void k0(BundleMessage m, long v) { m.timestamp = v; }
    public static void l0(BundleMessage m, long v) { m.campaignId = v; }
    public static void m0(BundleMessage m, String v) { m.medium = v; }
    public static void S0(BundleMessage m, int i, ItemMessage v) { m.items.set(i, v); }
    public static void n0(BundleMessage m) { m.items.clear(); }
    public static void T0(BundleMessage m, ItemMessage v) { m.items.add(v); }
    public static void o0(BundleMessage m, boolean v) { m.enabled = v; }
    public static void p0(BundleMessage m) { m.enabled = false; }
    public static void U0(BundleMessage m, Iterable<? extends ItemMessage> v) { for (ItemMessage x : v) m.items.add(x); }
    public static void q0(BundleMessage m, String v) { m.source = v; }
    public static void V0(BundleMessage m, int i) { m.items.remove(i); }
    public static void r0(BundleMessage m) { m.source = null; }
    public static void W0(BundleMessage m, long v) { m.startTime = v; }
    public static void s0(BundleMessage m, long v) { m.endTime = v; }
    public static void t0(BundleMessage m, int v) { m.retryCount = v; }
    public static void u0(BundleMessage m, String v) { m.channel = v; }
    public static void X0(BundleMessage m, long v) { m.firstOpenTime = v; }
    public static void v0(BundleMessage m) { m.channel = null; }
    public static void w0(BundleMessage m, String v) { m.label = v; }
    public static void Y0(BundleMessage m, long v) { m.uploadTime = v; }
    public static void x0(BundleMessage m, boolean v) { m.restricted = v; }
    public static void Z0(BundleMessage m, long v) { m.previousUploadTime = v; }
    public static void y0(BundleMessage m, Iterable<? extends RecordMessage> v) { for (RecordMessage x : v) m.records.add(x); }
    public static void a1(BundleMessage m) { m.previousUploadTime = 0L; }
    public static void z0(BundleMessage m) { m.records.clear(); }
    public static void Z(BundleMessage m, long v) { m.lastActiveTime = v; }
    public static void a0(BundleMessage m) { m.lastActiveTime = 0L; }
    public static void L0(BundleMessage m, int v) { m.protocolVersion = v; }
    public static void e1(BundleMessage m, String v) { m.category = v; }
    public static void f1(BundleMessage m, int v) { m.timezoneOffset = v; }
    public static void g1(BundleMessage m) { m.timezoneOffset = 0; }
    public static void h1(BundleMessage m, long v) { m.sequenceNumber = v; }
    public static void i1(BundleMessage m, long v) { m.sessionDuration = v; }
    public static void j1(BundleMessage m) { m.sessionDuration = 0L; }
    public static void k1(BundleMessage m, int v) { m.sessionCount = v; }
    public static void l1(BundleMessage m, String v) { m.locale = v; }
    public static void m1(BundleMessage m, ParamsMessage v) { m.params = v; }
    public static void n1(BundleMessage m, Iterable<? extends Integer> v) { for (Integer x : v) m.codes.add(x); }
    public static void o1(BundleMessage m, long v) { m.installTime = v; }
    public static void p1(BundleMessage m, long v) { m.accountId = v; }
    public static void q1(BundleMessage m, String v) { m.referrer = v; }
    public static void r1(BundleMessage m, String v) { m.deviceName = v; }
    public static void b0(BundleMessage m, String v) { m.platform = v; }
    public static void c0(BundleMessage m, String v) { m.osVersion = v; }
    public static void d0(BundleMessage m, String v) { m.deviceModel = v; }
    public static void N0(BundleMessage m, int i, EventMessage v) { m.events.set(i, v); }
    public static void e0(BundleMessage m, String v) { m.appVersion = v; }
    public static void O0(BundleMessage m, EventMessage v) { m.events.add(v); }
    public static void f0(BundleMessage m, int v) { m.status = v; }
    public static void g0(BundleMessage m, String v) { m.appName = v; }
    public static void P0(BundleMessage m, Iterable<? extends EventMessage> v) { for (EventMessage x : v) m.events.add(x); }
    public static void Q0(BundleMessage m) { m.events.clear(); }
    public static void i0(BundleMessage m, String v) { m.instanceId = v; }
    public static void R0(BundleMessage m, int i) { m.events.remove(i); }

    public List<ItemMessage> v1() { return items; }
    public int w1() { return items.size(); }
    public ItemMessage x1(int i) { return items.get(i); }
    public long B1() { return startTime; }
    public long D1() { return endTime; }
    public String M() { return appName; }
    public String G0() { return appVersion; }
    public List<EventMessage> s1() { return events; }
    public int t1() { return events.size(); }
    public EventMessage u1(int i) { return events.get(i); }
    public String x() { return instanceId; }
}
