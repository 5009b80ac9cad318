package app.analytics;

import com.google.android.gms.internal.measurement.b2_2;
import com.google.android.gms.internal.measurement.d1_2;

/** Builds an item message for the event and bundle builders. */
public final class ItemBuilder extends b2_2<d1_2, ItemBuilder> implements MessageOrBuilder {
    public ItemBuilder() {
        super(new d1_2());
    }
}
