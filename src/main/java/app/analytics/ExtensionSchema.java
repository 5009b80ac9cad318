package app.analytics;

import com.google.android.gms.internal.measurement.f2_2;
import com.google.android.gms.internal.measurement.z1_2;

/**
 * Abstract hooks over extension storage. Subclasses decide how a message object holds its
 * extensions.
 */
public abstract class ExtensionSchema<T extends ExtensionDescriptorLite<T>> {

    public abstract boolean hasExtension(f2_2 message);

    public abstract z1_2<T> getExtensionFromObject(Object object);

    public abstract void clearExtensions(Object object);
}
