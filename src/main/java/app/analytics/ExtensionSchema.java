/*
 * Abstract hooks for detecting, reading and clearing the extension fields of a message,
 * parameterized by the extension descriptor type.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.LiteMessage;
import com.google.android.gms.internal.measurement.ExtensionFieldSet;

public abstract class ExtensionSchema<T extends ExtensionDescriptorLite<T>> {

    public abstract boolean hasExtension(LiteMessage message);

    public abstract ExtensionFieldSet<T> getExtensionFromObject(Object object);

    public abstract void clearExtensions(Object object);
}
