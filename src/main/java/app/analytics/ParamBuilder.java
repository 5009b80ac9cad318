package app.analytics;

import com.google.android.gms.internal.measurement.ParamsMessage;
import com.google.android.gms.internal.measurement.LiteMessageBuilder;

/** Builds the parameters message of a bundle (MessageBuilder.setParams). */
public final class ParamBuilder extends LiteMessageBuilder<ParamsMessage, ParamBuilder> implements MessageOrBuilder {
    public ParamBuilder() {
        super(new ParamsMessage());
    }
}
