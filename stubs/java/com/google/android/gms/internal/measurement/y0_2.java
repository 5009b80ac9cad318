// Stand-in for the Firebase Analytics SDK's upload bundle message (not served): the fields, item,
// event, record and code lists that MessageBuilder reads and writes.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public class y0_2 extends f2_2 {
    /** Read by MessageBuilder.setContent, which has no form here (it always fails). */
    public static final int zza = 1;

    private List<d1_2> items = new ArrayList<>();
    private List<u0_2> events = new ArrayList<>();
    private List<r0_2> records = new ArrayList<>();
    private List<Integer> codes = new ArrayList<>();
    private a1_2 params;
    private String origin, medium, source, channel, label, category, locale, referrer, deviceName,
            platform, osVersion, deviceModel, appVersion, appName, instanceId;
    private long timestamp, campaignId, startTime, endTime, firstOpenTime, uploadTime, previousUploadTime,
            lastActiveTime, sequenceNumber, sessionDuration, installTime, accountId;
    private int retryCount, protocolVersion, timezoneOffset, sessionCount, status;
    private boolean enabled, restricted;

    public static y0_2 K0() {
        return new y0_2();
    }

    @Override
    public f2_2 copy() {
        y0_2 copy = (y0_2) super.copy();
        copy.items = new ArrayList<>(items);
        copy.events = new ArrayList<>(events);
        copy.records = new ArrayList<>(records);
        copy.codes = new ArrayList<>(codes);
        return copy;
    }

    public static void j0(y0_2 m, String v) { m.origin = v; }
    public static void k0(y0_2 m, long v) { m.timestamp = v; }
    public static void l0(y0_2 m, long v) { m.campaignId = v; }
    public static void m0(y0_2 m, String v) { m.medium = v; }
    public static void S0(y0_2 m, int i, d1_2 v) { m.items.set(i, v); }
    public static void n0(y0_2 m) { m.items.clear(); }
    public static void T0(y0_2 m, d1_2 v) { m.items.add(v); }
    public static void o0(y0_2 m, boolean v) { m.enabled = v; }
    public static void p0(y0_2 m) { m.enabled = false; }
    public static void U0(y0_2 m, Iterable<? extends d1_2> v) { for (d1_2 x : v) m.items.add(x); }
    public static void q0(y0_2 m, String v) { m.source = v; }
    public static void V0(y0_2 m, int i) { m.items.remove(i); }
    public static void r0(y0_2 m) { m.source = null; }
    public static void W0(y0_2 m, long v) { m.startTime = v; }
    public static void s0(y0_2 m, long v) { m.endTime = v; }
    public static void t0(y0_2 m, int v) { m.retryCount = v; }
    public static void u0(y0_2 m, String v) { m.channel = v; }
    public static void X0(y0_2 m, long v) { m.firstOpenTime = v; }
    public static void v0(y0_2 m) { m.channel = null; }
    public static void w0(y0_2 m, String v) { m.label = v; }
    public static void Y0(y0_2 m, long v) { m.uploadTime = v; }
    public static void x0(y0_2 m, boolean v) { m.restricted = v; }
    public static void Z0(y0_2 m, long v) { m.previousUploadTime = v; }
    public static void y0(y0_2 m, Iterable<? extends r0_2> v) { for (r0_2 x : v) m.records.add(x); }
    public static void a1(y0_2 m) { m.previousUploadTime = 0L; }
    public static void z0(y0_2 m) { m.records.clear(); }
    public static void Z(y0_2 m, long v) { m.lastActiveTime = v; }
    public static void a0(y0_2 m) { m.lastActiveTime = 0L; }
    public static void L0(y0_2 m, int v) { m.protocolVersion = v; }
    public static void e1(y0_2 m, String v) { m.category = v; }
    public static void f1(y0_2 m, int v) { m.timezoneOffset = v; }
    public static void g1(y0_2 m) { m.timezoneOffset = 0; }
    public static void h1(y0_2 m, long v) { m.sequenceNumber = v; }
    public static void i1(y0_2 m, long v) { m.sessionDuration = v; }
    public static void j1(y0_2 m) { m.sessionDuration = 0L; }
    public static void k1(y0_2 m, int v) { m.sessionCount = v; }
    public static void l1(y0_2 m, String v) { m.locale = v; }
    public static void m1(y0_2 m, a1_2 v) { m.params = v; }
    public static void n1(y0_2 m, Iterable<? extends Integer> v) { for (Integer x : v) m.codes.add(x); }
    public static void o1(y0_2 m, long v) { m.installTime = v; }
    public static void p1(y0_2 m, long v) { m.accountId = v; }
    public static void q1(y0_2 m, String v) { m.referrer = v; }
    public static void r1(y0_2 m, String v) { m.deviceName = v; }
    public static void b0(y0_2 m, String v) { m.platform = v; }
    public static void c0(y0_2 m, String v) { m.osVersion = v; }
    public static void d0(y0_2 m, String v) { m.deviceModel = v; }
    public static void N0(y0_2 m, int i, u0_2 v) { m.events.set(i, v); }
    public static void e0(y0_2 m, String v) { m.appVersion = v; }
    public static void O0(y0_2 m, u0_2 v) { m.events.add(v); }
    public static void f0(y0_2 m, int v) { m.status = v; }
    public static void g0(y0_2 m, String v) { m.appName = v; }
    public static void P0(y0_2 m, Iterable<? extends u0_2> v) { for (u0_2 x : v) m.events.add(x); }
    public static void Q0(y0_2 m) { m.events.clear(); }
    public static void i0(y0_2 m, String v) { m.instanceId = v; }
    public static void R0(y0_2 m, int i) { m.events.remove(i); }

    public List<d1_2> v1() { return items; }
    public int w1() { return items.size(); }
    public d1_2 x1(int i) { return items.get(i); }
    public long B1() { return startTime; }
    public long D1() { return endTime; }
    public String M() { return appName; }
    public String G0() { return appVersion; }
    public List<u0_2> s1() { return events; }
    public int t1() { return events.size(); }
    public u0_2 u1(int i) { return events.get(i); }
    public String x() { return instanceId; }
}
