package app.dialog3;

import mn.a_2;

import kotlin.jvm.internal.Lambda;

public final class InstanceFactory extends Lambda<DialogManager> implements a_2<DialogManager> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    @Override
    public final DialogManager invoke() {
        return new DialogManager();
    }
}
