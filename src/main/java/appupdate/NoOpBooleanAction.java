/*
 * Callback of one boolean argument that does nothing with it; the generic invoke unboxes the
 * Boolean, passes it to the typed invoke and returns Unit.
 */
package appupdate;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class NoOpBooleanAction extends Lambda implements Function1 {
    public static final NoOpBooleanAction INSTANCE = new NoOpBooleanAction();

    public NoOpBooleanAction() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        this.invoke(((Boolean) value).booleanValue());
        return Unit.INSTANCE;
    }

    // The result of the update check is ignored.
    public final void invoke(boolean v) {
    }
}
