package app.analytics;

import com.google.android.gms.internal.measurement.b2_2;
import com.google.android.gms.internal.measurement.u0_2;
import com.google.android.gms.internal.measurement.w0_2;

import java.util.Collections;
import java.util.List;

/**
 * Each mutator repeats the guard on c before writing through the static u0_2 helpers. Getters read
 * b directly, without the guard.
 */
public final class RepeatedEventBuilder extends b2_2<u0_2, RepeatedEventBuilder> implements MessageOrBuilder {
    public RepeatedEventBuilder() {
        super(u0_2.I());
    }

    public RepeatedEventBuilder(BuilderAccess access) {
        super(u0_2.I());
    }

    public final RepeatedEventBuilder clearItems() {
        if (c) {
            p();
            c = false;
        }
        u0_2.M(b);
        return this;
    }

    public final RepeatedEventBuilder setItemIntValue(int i) {
        if (c) {
            p();
            c = false;
        }
        u0_2.N(b, i);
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
        u0_2.O(b, str);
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
        u0_2.P(b, j);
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
        u0_2.Q(b, j);
        return this;
    }

    /**
     * This is an unmodifiable view of the current list, so callers cannot add items through it.
     */
    public final List<w0_2> getItemList() {
        return Collections.unmodifiableList(b.x());
    }

    public final int getItemCount() {
        return b.y();
    }

    public final w0_2 getItemAt(int i) {
        return b.z(i);
    }

    public final RepeatedEventBuilder setItemAt(int i, w0_2 item) {
        if (c) {
            p();
            c = false;
        }
        u0_2.J(b, i, item);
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
        u0_2.J(b, i, (w0_2) itemBuilder.m());
        return this;
    }

    public final RepeatedEventBuilder addItem(w0_2 item) {
        if (c) {
            p();
            c = false;
        }
        u0_2.K(b, item);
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
        u0_2.K(b, (w0_2) itemBuilder.m());
        return this;
    }

    /**
     * The guard runs once for the whole batch, not once per element.
     */
    public final RepeatedEventBuilder addAllItems(Iterable<? extends w0_2> iterable) {
        if (c) {
            p();
            c = false;
        }
        u0_2.L(b, iterable);
        return this;
    }
}
