/*
 * Zero-argument factory handed to SkinDownloader's lazy holder; each invoke builds a new
 * SkinDownloader, so the lazy wrapper alone keeps it single.
 */
package app.billing;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InstanceFactory extends Lambda<SkinDownloader> implements Function0<SkinDownloader> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    @Override
    public final SkinDownloader invoke() {
        return new SkinDownloader(null);
    }
}
