/*
 * Supplies the zero-argument factory that VideoDecoderManager's lazy holder runs to build its
 * manager; INSTANCE is the one shared factory object.
 */
package app.decoder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Creates the instance held by VideoDecoderManager's lazy singleton.
public final class InstanceFactory extends Lambda<VideoDecoderManager> implements Function0<VideoDecoderManager> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    @Override
    public final VideoDecoderManager invoke() {
        // Each call builds a new manager; only one exists because the synchronized lazy holder
        // invokes this once.
        return new VideoDecoderManager();
    }
}
