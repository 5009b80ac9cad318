package app.analytics;

import java.util.Collections;
import java.util.List;

/**
 * Builds a BundleMessage held in b. Every method that writes to b first runs the same c/p guard,
 * and read-only methods do not.
 */
public final class MessageBuilder extends com.google.android.gms.internal.measurement.LiteMessageBuilder<com.google.android.gms.internal.measurement.BundleMessage, MessageBuilder>
        implements MessageOrBuilder {
    public MessageBuilder() {
        super(com.google.android.gms.internal.measurement.BundleMessage.K0());
    }

    public MessageBuilder(Extension extension) {
        super(com.google.android.gms.internal.measurement.BundleMessage.K0());
    }

    public final List<com.google.android.gms.internal.measurement.ItemMessage> getItemsList() {
        // The returned view cannot be modified. Items only change through the add, set, remove and
        // clear methods.
        return Collections.unmodifiableList(this.b.v1());
    }

    public final MessageBuilder setOrigin(String value) {
        // This guard must come before the write to b. Clearing c means it runs at most once until
        // c is set again. A new setter must copy this guard or its write skips the step.
        if (this.c) {
            this.p();
            this.c = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.j0(this.b, value);
        return this;
    }

    public final MessageBuilder setTimestamp(long value) {
        if (this.c) {
            this.p();
            this.c = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.k0(this.b, value);
        return this;
    }

    public final int getItemCount() {
        // Reads b directly with no guard, because nothing is written.
        return this.b.w1();
    }

    public final MessageBuilder setCampaignId(long value) {
        if (this.c) {
            this.p();
            this.c = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.l0(this.b, value);
        return this;
    }

    public final com.google.android.gms.internal.measurement.ItemMessage getItem(int index) {
        return this.b.x1(index);
    }

    public final MessageBuilder setMedium(String value) {
        if (this.c) {
            this.p();
            this.c = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.m0(this.b, value);
        return this;
    }

    public final MessageBuilder setItem(int index, com.google.android.gms.internal.measurement.ItemMessage item) {
        // The index goes unchecked here and is passed straight to BundleMessage.S0.
        if (this.c) {
            this.p();
            this.c = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.S0(this.b, index, item);
        return this;
    }

    public final MessageBuilder clearItems() {
        if (this.c) {
            this.p();
            this.c = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.n0(this.b);
        return this;
    }

    public final MessageBuilder addItem(com.google.android.gms.internal.measurement.ItemMessage item) {
        if (this.c) {
            this.p();
            this.c = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.T0(this.b, item);
        return this;
    }

    public final MessageBuilder setEnabled(boolean value) {
        if (this.c) {
            this.p();
            this.c = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.o0(this.b, value);
        return this;
    }

    public final MessageBuilder addItemFromBuilder(ItemBuilder builder) {
        // builder.m() is called at this point, and its result is appended exactly as addItem
        // appends.
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.T0(this.b,
                builder.m());
        return this;
    }

    public final MessageBuilder clearEnabled() {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.p0(this.b);
        return this;
    }

    public final MessageBuilder addAllItems(Iterable<? extends com.google.android.gms.internal.measurement.ItemMessage> items) {
        // The whole iterable goes to BundleMessage.U0 in one call, after the guard has run once.
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.U0(this.b, items);
        return this;
    }

    public final MessageBuilder setSource(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.q0(this.b, value);
        return this;
    }

    public final MessageBuilder removeItem(int index) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.V0(this.b, index);
        return this;
    }

    public final MessageBuilder clearSource() {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.r0(this.b);
        return this;
    }

    public final MessageBuilder setStartTime(long value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.W0(this.b, value);
        return this;
    }

    public final MessageBuilder setEndTime(long value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.s0(this.b, value);
        return this;
    }

    public final MessageBuilder setRetryCount(int value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.t0(this.b, value);
        return this;
    }

    public final long getStartTimestamp() {
        // This getter and the other read-only ones skip the guard because b is only read.
        return this.b.B1();
    }

    public final MessageBuilder setChannel(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.u0(this.b, value);
        return this;
    }

    public final MessageBuilder setFirstOpenTime(long value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.X0(this.b, value);
        return this;
    }

    public final MessageBuilder clearChannel() {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.v0(this.b);
        return this;
    }

    public final long getEndTimestamp() {
        return this.b.D1();
    }

    public final String getName() {
        return this.b.M();
    }

    public final MessageBuilder setLabel(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.w0(this.b, value);
        return this;
    }

    public final MessageBuilder setUploadTime(long value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.Y0(this.b, value);
        return this;
    }

    public final MessageBuilder setRestricted(boolean value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.x0(this.b, value);
        return this;
    }

    public final MessageBuilder setPreviousUploadTime(long value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.Z0(this.b, value);
        return this;
    }

    public final MessageBuilder addAllRecords(Iterable<? extends com.google.android.gms.internal.measurement.RecordMessage> records) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.y0(this.b, records);
        return this;
    }

    public final MessageBuilder clearPreviousUploadTime() {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.a1(this.b);
        return this;
    }

    public final MessageBuilder clearRecords() {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.z0(this.b);
        return this;
    }

    public final MessageBuilder setLastActiveTime(long value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.Z(this.b, value);
        return this;
    }

    public final MessageBuilder clearLastActiveTime() {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.a0(this.b);
        return this;
    }

    public final MessageBuilder setProtocolVersion(int value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.L0(this.b, value);
        return this;
    }

    public final MessageBuilder setCategory(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.e1(this.b, value);
        return this;
    }

    public final MessageBuilder setTimezoneOffset(int value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.f1(this.b, value);
        return this;
    }

    public final MessageBuilder clearTimezoneOffset() {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.g1(this.b);
        return this;
    }

    public final MessageBuilder setSequenceNumber(long value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.h1(this.b, value);
        return this;
    }

    public final MessageBuilder setSessionDuration(long value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.i1(this.b, value);
        return this;
    }

    public final MessageBuilder setContent(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage message = this.b;
        int flag = com.google.android.gms.internal.measurement.BundleMessage.zza;
        // Not supported: always fails.
        throw null;
    }

    public final MessageBuilder clearSessionDuration() {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.j1(this.b);
        return this;
    }

    public final MessageBuilder setSessionCount(int value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.k1(this.b, value);
        return this;
    }

    public final MessageBuilder setLocale(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.l1(this.b, value);
        return this;
    }

    public final MessageBuilder setParams(ParamBuilder builder) {
        // builder.m() is cast to ParamsMessage before it is stored.
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.m1(this.b,
                builder.m());
        return this;
    }

    public final MessageBuilder addAllCodes(Iterable<? extends Integer> codes) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.n1(this.b, codes);
        return this;
    }

    public final MessageBuilder setInstallTime(long value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.o1(this.b, value);
        return this;
    }

    public final MessageBuilder setAccountId(long value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.p1(this.b, value);
        return this;
    }

    public final String getVersion() {
       return  this.b.G0();
    }

    public final MessageBuilder setReferrer(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.q1(this.b, value);
        return this;
    }

    public final MessageBuilder setDeviceName(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.r1(this.b, value);
        return this;
    }

    public final List<com.google.android.gms.internal.measurement.EventMessage> getEventsList() {
        // Returns a view that cannot be modified. Events only change through the builder methods.
        return Collections.unmodifiableList(this.b.s1());
    }

    public final MessageBuilder setPlatform(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.b0(this.b, value);
        return this;
    }

    public final int getEventCount() {
        return this.b.t1();
    }

    public final MessageBuilder setOsVersion(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.c0(this.b, value);
        return this;
    }

    public final com.google.android.gms.internal.measurement.EventMessage getEvent(int index) {
        return this.b.u1(index);
    }

    public final MessageBuilder setDeviceModel(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.d0(this.b, value);
        return this;
    }

    public final MessageBuilder setEvent(int index, RepeatedEventBuilder builder) {
        if (c) {
            p();
            c = false;
        }
        // builder.m() is evaluated now, cast to EventMessage, and placed at index.
        com.google.android.gms.internal.measurement.BundleMessage.N0(this.b, index,
                builder.m());
        return this;
    }

    public final MessageBuilder setAppVersion(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.e0(this.b, value);
        return this;
    }

    /**
     * builder.m() is evaluated now and the result is appended as one event.
     */
    public final MessageBuilder addEvent(RepeatedEventBuilder builder) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.O0(this.b,
                builder.m());
        return this;
    }

    public final MessageBuilder setStatus(int value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.f0(this.b, value);
        return this;
    }

    public final MessageBuilder setAppName(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.g0(this.b, value);
        return this;
    }

    public final MessageBuilder addAllEvents(Iterable<? extends com.google.android.gms.internal.measurement.EventMessage> events) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.P0(this.b, events);
        return this;
    }

    public final String getIdentifier() {
        return this.b.x();
    }

    public final MessageBuilder clearEvents() {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.Q0(this.b);
        return this;
    }

    public final MessageBuilder setInstanceId(String value) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.i0(this.b, value);
        return this;
    }

    /**
     * The index goes unchecked here and is passed straight to BundleMessage.R0.
     */
    public final MessageBuilder removeEvent(int index) {
        if (c) {
            p();
            c = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.R0(this.b, index);
        return this;
    }
}
