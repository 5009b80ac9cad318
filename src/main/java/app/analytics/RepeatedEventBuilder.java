/*
 * Builder for an EventMessage holding a string, an int, two long values and a list of item
 * messages. Mutators hand the builder's current instance to static EventMessage helpers and return
 * this for chaining, while getters read that same instance, so a read reflects every earlier set.
 * Item builders are turned into messages with buildPartial before they are stored.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessageBuilder;
import com.google.android.gms.internal.measurement.EventMessage;
import com.google.android.gms.internal.measurement.EventItemMessage;

import java.util.Collections;
import java.util.List;

/**
 * Each mutator repeats the guard on isBuilt before writing through the static EventMessage helpers. Getters read
 * instance directly, without the guard.
 */
public final class RepeatedEventBuilder extends LiteMessageBuilder<EventMessage, RepeatedEventBuilder> implements MessageOrBuilder {
    public RepeatedEventBuilder() {
        super(EventMessage.create());
    }

    /**
     * Like the no-argument constructor, starts from a fresh EventMessage.create() whatever access
     * is passed.
     */
    public RepeatedEventBuilder(BuilderAccess access) {
        super(EventMessage.create());
    }

    public final RepeatedEventBuilder clearItems() {
        // copyOnWrite runs before the first write after a build; clearing isBuilt means later
        // writes go straight to the instance without copying again.
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EventMessage.clearItems(instance);
        return this;
    }

    public final RepeatedEventBuilder setItemIntValue(int i) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EventMessage.setIntValue(instance, i);
        return this;
    }

    /**
     * Reads the instance without the copy guard; reads never need their own copy.
     */
    public final String getStringValue() {
        return instance.getStringValue();
    }

    public final RepeatedEventBuilder setStringValue(String str) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EventMessage.setStringValue(instance, str);
        return this;
    }

    /**
     * Returns the presence of the long field that getLongValue reads.
     */
    public final boolean hasFlag() {
        return instance.hasLongValue();
    }

    public final long getLongValue() {
        return instance.getLongValue();
    }

    public final RepeatedEventBuilder setLongValue(long j) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EventMessage.setLongValue(instance, j);
        return this;
    }

    public final long getLongValue2() {
        return instance.getLongValue2();
    }

    public final RepeatedEventBuilder setLongValue2(long j) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EventMessage.setLongValue2(instance, j);
        return this;
    }

    public final List<EventItemMessage> getItemList() {
        // Wrapped unmodifiable, so items can be changed only through the builder's item mutators.
        return Collections.unmodifiableList(instance.getItemsList());
    }

    public final int getItemCount() {
        return instance.getItemCount();
    }

    public final EventItemMessage getItemAt(int i) {
        return instance.getItem(i);
    }

    public final RepeatedEventBuilder setItemAt(int i, EventItemMessage item) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EventMessage.setItem(instance, i, item);
        return this;
    }

    /**
     * Same as setItemAt, but stores itemBuilder.buildPartial() in place of a ready item.
     */
    public final RepeatedEventBuilder setItemAtBuilder(int i, ItemBuilder itemBuilder) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EventMessage.setItem(instance, i, (EventItemMessage) itemBuilder.buildPartial());
        return this;
    }

    public final RepeatedEventBuilder addItem(EventItemMessage item) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EventMessage.addItem(instance, item);
        return this;
    }

    /**
     * Same as addItem, but adds itemBuilder.buildPartial().
     */
    public final RepeatedEventBuilder addItemBuilder(ItemBuilder itemBuilder) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EventMessage.addItem(instance, (EventItemMessage) itemBuilder.buildPartial());
        return this;
    }

    /**
     * All items from the iterable are added through one helper call after a single guard check.
     */
    public final RepeatedEventBuilder addAllItems(Iterable<? extends EventItemMessage> iterable) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        EventMessage.addAllItems(instance, iterable);
        return this;
    }
}
