package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessageBuilder;
import com.google.android.gms.internal.measurement.EventMessage;
import com.google.android.gms.internal.measurement.EventItemMessage;

import java.util.Collections;
import java.util.List;

/**
 * Each mutator repeats the guard on c before writing through the static EventMessage helpers. Getters read
 * b directly, without the guard.
 */
public final class RepeatedEventBuilder extends LiteMessageBuilder<EventMessage, RepeatedEventBuilder> implements MessageOrBuilder {
    public RepeatedEventBuilder() {
        super(EventMessage.I());
    }

    public RepeatedEventBuilder(BuilderAccess access) {
        super(EventMessage.I());
    }

    public final RepeatedEventBuilder clearItems() {
        if (c) {
            p();
            c = false;
        }
        EventMessage.M(b);
        return this;
    }

    public final RepeatedEventBuilder setItemIntValue(int i) {
        if (c) {
            p();
            c = false;
        }
        EventMessage.N(b, i);
        return this;
    }

    public final String getStringValue() {
        return b.A();
    }

    public final RepeatedEventBuilder setStringValue(String str) {
        if (c) {
            p();
            c = false;
        }
        EventMessage.O(b, str);
        return this;
    }

    public final boolean hasFlag() {
        return b.B();
    }

    public final long getLongValue() {
        return b.C();
    }

    public final RepeatedEventBuilder setLongValue(long j) {
        if (c) {
            p();
            c = false;
        }
        EventMessage.P(b, j);
        return this;
    }

    public final long getLongValue2() {
        return b.E();
    }

    public final RepeatedEventBuilder setLongValue2(long j) {
        if (c) {
            p();
            c = false;
        }
        EventMessage.Q(b, j);
        return this;
    }

    /**
     * This is an unmodifiable view of the current list, so callers cannot add items through it.
     */
    public final List<EventItemMessage> getItemList() {
        return Collections.unmodifiableList(b.x());
    }

    public final int getItemCount() {
        return b.y();
    }

    public final EventItemMessage getItemAt(int i) {
        return b.z(i);
    }

    public final RepeatedEventBuilder setItemAt(int i, EventItemMessage item) {
        if (c) {
            p();
            c = false;
        }
        EventMessage.J(b, i, item);
        return this;
    }

    /**
     * Same as setItemAt, but stores itemBuilder.m() in place of a ready item.
     */
    public final RepeatedEventBuilder setItemAtBuilder(int i, ItemBuilder itemBuilder) {
        if (c) {
            p();
            c = false;
        }
        EventMessage.J(b, i, (EventItemMessage) itemBuilder.m());
        return this;
    }

    public final RepeatedEventBuilder addItem(EventItemMessage item) {
        if (c) {
            p();
            c = false;
        }
        EventMessage.K(b, item);
        return this;
    }

    /**
     * Same as addItem, but adds itemBuilder.m().
     */
    public final RepeatedEventBuilder addItemBuilder(ItemBuilder itemBuilder) {
        if (c) {
            p();
            c = false;
        }
        EventMessage.K(b, (EventItemMessage) itemBuilder.m());
        return this;
    }

    /**
     * The guard runs once for the whole batch, not once per element.
     */
    public final RepeatedEventBuilder addAllItems(Iterable<? extends EventItemMessage> iterable) {
        if (c) {
            p();
            c = false;
        }
        EventMessage.L(b, iterable);
        return this;
    }
}
