package app.analytics;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.measurement.InitializationParams;

/** The measurement module that TaskDispatcher connects to. */
public interface MeasurementService {
    void initialize(IObjectWrapper context, InitializationParams params, long time);
}
