/*
 * Zero-argument function object that the DialogManager lazy singleton invokes to build its
 * instance.
 */
package app.dialog3;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class InstanceFactory extends Lambda<DialogManager> implements Function0<DialogManager> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    @Override
    public final DialogManager invoke() {
        return new DialogManager();
    }
}
