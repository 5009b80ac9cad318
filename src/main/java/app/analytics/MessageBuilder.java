/*
 * Wraps a BundleMessage and offers fluent setters, clearers and list operations. Most of them call
 * a static BundleMessage method with instance as the first argument and then return this for
 * chaining. Getters read instance directly. The two list getters wrap their lists in
 * Collections.unmodifiableList, so nothing can be changed through the returned lists.
 * Builder-valued arguments (ItemBuilder, ParamBuilder, RepeatedEventBuilder) are turned into
 * messages with buildPartial at the moment of the call. The isBuilt flag inherited from
 * LiteMessageBuilder is the state these methods share.
 */
package app.analytics;

import java.util.Collections;
import java.util.List;

/**
 * Builds a BundleMessage held in instance. Every method that writes to instance first runs the same isBuilt/copyOnWrite guard,
 * and read-only methods do not.
 */
public final class MessageBuilder extends com.google.android.gms.internal.measurement.LiteMessageBuilder<com.google.android.gms.internal.measurement.BundleMessage, MessageBuilder>
        implements MessageOrBuilder {
    /**
     * Passes a new message from BundleMessage.create() to the LiteMessageBuilder constructor as
     * the starting message.
     */
    public MessageBuilder() {
        super(com.google.android.gms.internal.measurement.BundleMessage.create());
    }

    public MessageBuilder(Extension extension) {
        super(com.google.android.gms.internal.measurement.BundleMessage.create());
    }

    /**
     * A caller cannot add or remove items through this view. Item changes must go through addItem,
     * setItem, removeItem, clearItems, addAllItems or addItemFromBuilder, all of which run the
     * guard before writing.
     */
    public final List<com.google.android.gms.internal.measurement.ItemMessage> getItemsList() {
        return Collections.unmodifiableList(this.instance.getItemsList());
    }

    public final MessageBuilder setOrigin(String value) {
        // This guard must come before the write to instance. Clearing isBuilt means it runs at most once until
        // isBuilt is set again. A new setter must copy this guard or its write skips the step.
        if (this.isBuilt) {
            this.copyOnWrite();
            // isBuilt is cleared only after copyOnWrite returns. If copyOnWrite throws, isBuilt
            // stays true and the next write tries the copy again.
            this.isBuilt = false;
        }

        // value reaches BundleMessage.setOrigin unchanged. This class makes no null or empty
        // check, so BundleMessage alone decides what happens with such input.
        com.google.android.gms.internal.measurement.BundleMessage.setOrigin(this.instance, value);
        return this;
    }

    /**
     * The long is forwarded as given, and this class does not reject zero or negative values.
     */
    public final MessageBuilder setTimestamp(long value) {
        if (this.isBuilt) {
            this.copyOnWrite();
            this.isBuilt = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.setTimestamp(this.instance, value);
        return this;
    }

    public final int getItemCount() {
        // Reads instance directly with no guard, because nothing is written.
        return this.instance.getItemCount();
    }

    public final MessageBuilder setCampaignId(long value) {
        if (this.isBuilt) {
            this.copyOnWrite();
            this.isBuilt = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.setCampaignId(this.instance, value);
        return this;
    }

    /**
     * Reads with no guard and no bounds check of its own. What an index outside 0 to
     * getItemCount() - 1 does is left to instance.getItem.
     */
    public final com.google.android.gms.internal.measurement.ItemMessage getItem(int index) {
        return this.instance.getItem(index);
    }

    public final MessageBuilder setMedium(String value) {
        if (this.isBuilt) {
            this.copyOnWrite();
            this.isBuilt = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.setMedium(this.instance, value);
        return this;
    }

    public final MessageBuilder setItem(int index, com.google.android.gms.internal.measurement.ItemMessage item) {
        // The index goes unchecked here and is passed straight to BundleMessage.setItem.
        if (this.isBuilt) {
            this.copyOnWrite();
            this.isBuilt = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.setItem(this.instance, index, item);
        return this;
    }

    /**
     * Clearing is a write too, so the guard runs even when there are no items. With isBuilt true
     * and an empty item list, copyOnWrite still runs and isBuilt still ends up false.
     */
    public final MessageBuilder clearItems() {
        if (this.isBuilt) {
            this.copyOnWrite();
            this.isBuilt = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.clearItems(this.instance);
        return this;
    }

    /**
     * Example: calling addItem three times after a build runs copyOnWrite only on the first call,
     * because that call leaves isBuilt false for the other two.
     */
    public final MessageBuilder addItem(com.google.android.gms.internal.measurement.ItemMessage item) {
        if (this.isBuilt) {
            this.copyOnWrite();
            this.isBuilt = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.addItem(this.instance, item);
        return this;
    }

    public final MessageBuilder setEnabled(boolean value) {
        if (this.isBuilt) {
            this.copyOnWrite();
            this.isBuilt = false;
        }

        com.google.android.gms.internal.measurement.BundleMessage.setEnabled(this.instance, value);
        return this;
    }

    public final MessageBuilder addItemFromBuilder(ItemBuilder builder) {
        // builder.buildPartial() is called at this point, and its result is appended exactly as addItem
        // appends.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.addItem(this.instance,
                builder.buildPartial());
        return this;
    }

    /**
     * Calls BundleMessage.clearEnabled rather than setEnabled(false). This class treats the two as
     * separate operations on instance.
     */
    public final MessageBuilder clearEnabled() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.clearEnabled(this.instance);
        return this;
    }

    public final MessageBuilder addAllItems(Iterable<? extends com.google.android.gms.internal.measurement.ItemMessage> items) {
        // The whole iterable goes to BundleMessage.addAllItems in one call, after the guard has run once.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.addAllItems(this.instance, items);
        return this;
    }

    public final MessageBuilder setSource(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setSource(this.instance, value);
        return this;
    }

    /**
     * As with setItem, the index goes to BundleMessage.removeItem with no range check in this
     * class.
     */
    public final MessageBuilder removeItem(int index) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.removeItem(this.instance, index);
        return this;
    }

    public final MessageBuilder clearSource() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.clearSource(this.instance);
        return this;
    }

    /**
     * No code here compares the start time with the end time. setStartTime and setEndTime forward
     * their values on their own and can be called in either order.
     */
    public final MessageBuilder setStartTime(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setStartTime(this.instance, value);
        return this;
    }

    public final MessageBuilder setEndTime(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setEndTime(this.instance, value);
        return this;
    }

    /**
     * The int is forwarded with no range check, so a negative count is not refused here.
     */
    public final MessageBuilder setRetryCount(int value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setRetryCount(this.instance, value);
        return this;
    }

    public final long getStartTimestamp() {
        // This getter and the other read-only ones skip the guard because instance is only read.
        return this.instance.getStartTime();
    }

    public final MessageBuilder setChannel(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setChannel(this.instance, value);
        return this;
    }

    public final MessageBuilder setFirstOpenTime(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setFirstOpenTime(this.instance, value);
        return this;
    }

    public final MessageBuilder clearChannel() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.clearChannel(this.instance);
        return this;
    }

    public final long getEndTimestamp() {
        return this.instance.getEndTime();
    }

    public final String getName() {
        return this.instance.getAppName();
    }

    public final MessageBuilder setLabel(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setLabel(this.instance, value);
        return this;
    }

    public final MessageBuilder setUploadTime(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setUploadTime(this.instance, value);
        return this;
    }

    public final MessageBuilder setRestricted(boolean value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setRestricted(this.instance, value);
        return this;
    }

    public final MessageBuilder setPreviousUploadTime(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setPreviousUploadTime(this.instance, value);
        return this;
    }

    /**
     * records is handed to BundleMessage.addAllRecords as is, with no copy of the iterable and no
     * check of its elements. An empty iterable still runs the guard. This builder has no method
     * that adds a single record.
     */
    public final MessageBuilder addAllRecords(Iterable<? extends com.google.android.gms.internal.measurement.RecordMessage> records) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.addAllRecords(this.instance, records);
        return this;
    }

    public final MessageBuilder clearPreviousUploadTime() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.clearPreviousUploadTime(this.instance);
        return this;
    }

    public final MessageBuilder clearRecords() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.clearRecords(this.instance);
        return this;
    }

    public final MessageBuilder setLastActiveTime(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setLastActiveTime(this.instance, value);
        return this;
    }

    public final MessageBuilder clearLastActiveTime() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.clearLastActiveTime(this.instance);
        return this;
    }

    public final MessageBuilder setProtocolVersion(int value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setProtocolVersion(this.instance, value);
        return this;
    }

    public final MessageBuilder setCategory(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setCategory(this.instance, value);
        return this;
    }

    /**
     * This class applies no unit or range rule, so a negative offset passes through unchanged.
     */
    public final MessageBuilder setTimezoneOffset(int value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setTimezoneOffset(this.instance, value);
        return this;
    }

    public final MessageBuilder clearTimezoneOffset() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.clearTimezoneOffset(this.instance);
        return this;
    }

    public final MessageBuilder setSequenceNumber(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setSequenceNumber(this.instance, value);
        return this;
    }

    public final MessageBuilder setSessionDuration(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setSessionDuration(this.instance, value);
        return this;
    }

    public final MessageBuilder setContent(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage message = this.instance;
        int flag = com.google.android.gms.internal.measurement.BundleMessage.zza;
        // Not supported: always fails.
        throw null;
    }

    public final MessageBuilder clearSessionDuration() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.clearSessionDuration(this.instance);
        return this;
    }

    public final MessageBuilder setSessionCount(int value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setSessionCount(this.instance, value);
        return this;
    }

    public final MessageBuilder setLocale(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setLocale(this.instance, value);
        return this;
    }

    public final MessageBuilder setParams(ParamBuilder builder) {
        // builder.buildPartial() is cast to ParamsMessage before it is stored.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        // The guard has already run when builder.buildPartial() is evaluated. If buildPartial
        // throws, copyOnWrite has run, isBuilt is false and BundleMessage.setParams is never
        // reached.
        com.google.android.gms.internal.measurement.BundleMessage.setParams(this.instance,
                builder.buildPartial());
        return this;
    }

    /**
     * codes holds boxed Integer values and is passed straight to BundleMessage.addAllCodes. A null
     * element is not caught in this class.
     */
    public final MessageBuilder addAllCodes(Iterable<? extends Integer> codes) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.addAllCodes(this.instance, codes);
        return this;
    }

    public final MessageBuilder setInstallTime(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setInstallTime(this.instance, value);
        return this;
    }

    public final MessageBuilder setAccountId(long value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setAccountId(this.instance, value);
        return this;
    }

    public final String getVersion() {
       return  this.instance.getAppVersion();
    }

    public final MessageBuilder setReferrer(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setReferrer(this.instance, value);
        return this;
    }

    public final MessageBuilder setDeviceName(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setDeviceName(this.instance, value);
        return this;
    }

    /**
     * Same read-only view as getItemsList, but for events. To change events, use addEvent,
     * setEvent, removeEvent, clearEvents or addAllEvents, so that the guard runs first.
     */
    public final List<com.google.android.gms.internal.measurement.EventMessage> getEventsList() {
        return Collections.unmodifiableList(this.instance.getEventsList());
    }

    public final MessageBuilder setPlatform(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setPlatform(this.instance, value);
        return this;
    }

    /**
     * This count is the only size that the builder exposes for events. getEvent, setEvent and
     * removeEvent never compare their index against it.
     */
    public final int getEventCount() {
        return this.instance.getEventCount();
    }

    public final MessageBuilder setOsVersion(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setOsVersion(this.instance, value);
        return this;
    }

    /**
     * Like getItem: no guard, and index is passed straight to instance.getEvent.
     */
    public final com.google.android.gms.internal.measurement.EventMessage getEvent(int index) {
        return this.instance.getEvent(index);
    }

    public final MessageBuilder setDeviceModel(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setDeviceModel(this.instance, value);
        return this;
    }

    public final MessageBuilder setEvent(int index, RepeatedEventBuilder builder) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        // builder.buildPartial() is evaluated now, cast to EventMessage, and placed at index.
        com.google.android.gms.internal.measurement.BundleMessage.setEvent(this.instance, index,
                builder.buildPartial());
        return this;
    }

    public final MessageBuilder setAppVersion(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setAppVersion(this.instance, value);
        return this;
    }

    /**
     * builder.buildPartial() is evaluated now and the result is appended as one event.
     */
    public final MessageBuilder addEvent(RepeatedEventBuilder builder) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.addEvent(this.instance,
                builder.buildPartial());
        return this;
    }

    public final MessageBuilder setStatus(int value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setStatus(this.instance, value);
        return this;
    }

    public final MessageBuilder setAppName(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setAppName(this.instance, value);
        return this;
    }

    /**
     * Takes EventMessage values that are already built, unlike addEvent, which takes a
     * RepeatedEventBuilder and calls buildPartial on it.
     */
    public final MessageBuilder addAllEvents(Iterable<? extends com.google.android.gms.internal.measurement.EventMessage> events) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.addAllEvents(this.instance, events);
        return this;
    }

    /**
     * Like getName and getVersion, this only reads instance. Calling it after a build leaves
     * isBuilt true, so the next write still runs copyOnWrite.
     */
    public final String getIdentifier() {
        return this.instance.getInstanceId();
    }

    public final MessageBuilder clearEvents() {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.clearEvents(this.instance);
        return this;
    }

    public final MessageBuilder setInstanceId(String value) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.setInstanceId(this.instance, value);
        return this;
    }

    /**
     * The index goes unchecked here and is passed straight to BundleMessage.removeEvent.
     */
    public final MessageBuilder removeEvent(int index) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        com.google.android.gms.internal.measurement.BundleMessage.removeEvent(this.instance, index);
        return this;
    }
}
