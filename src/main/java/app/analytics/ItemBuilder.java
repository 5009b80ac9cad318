package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessageBuilder;
import com.google.android.gms.internal.measurement.ItemMessage;

/** Builds an item message for the event and bundle builders. */
public final class ItemBuilder extends LiteMessageBuilder<ItemMessage, ItemBuilder> implements MessageOrBuilder {
    public ItemBuilder() {
        super(new ItemMessage());
    }
}
