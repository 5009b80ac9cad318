/*
 * Takes a Boolean outcome and sends one "feedback_page" analytics event with act "video" and
 * result "suc" or "fail".
 */
package app.feedback3;

import kotlin.Unit;

import analytics.ServiceLocator;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class FeedbackResultReporter extends Lambda implements Function1 {

    public static final FeedbackResultReporter INSTANCE = new FeedbackResultReporter();

    public FeedbackResultReporter() {
        super(1);
    }

    /**
     * Unboxes the argument, so anything other than a Boolean fails with an exception; the result
     * is Unit.
     */
    @Override
    public Object invoke(Object obj) {
        invoke(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean success) {
        ServiceLocator.getService("feedback_page").put("act", "video").put("result", success ? "suc" : "fail").send();
    }
}
