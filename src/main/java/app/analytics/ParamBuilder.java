package app.analytics;

import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.b2_2;

/** Builds the parameters message of a bundle (MessageBuilder.setParams). */
public final class ParamBuilder extends b2_2<a1_2, ParamBuilder> implements MessageOrBuilder {
    public ParamBuilder() {
        super(new a1_2());
    }
}
