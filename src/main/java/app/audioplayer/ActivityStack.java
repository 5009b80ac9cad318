/*
 * Keeps one process-wide list of live activities in the order they were added, built lazily and
 * thread-safely through the Companion and lazyInstance. Callers push an activity when it appears
 * and remove it when it goes away. The last element counts as the top, and finishAll empties the
 * list while finishing each entry. pushActivity, removeActivity and finishAll lock on the
 * ActivityStack class object, while the lookups walk the list without that lock. currentActivity
 * is a separate slot set by callers and is never derived from the list.
 */
package app.audioplayer;

import android.app.Activity;
import android.content.Context;

import app.context.AppContext;

import java.util.Iterator;
import java.util.LinkedList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityStack {

    public static final Companion Companion = new Companion(null);
    /**
     * SYNCHRONIZED mode runs InstanceFactory at most once, on the first getValue, even when
     * several threads ask at the same time.
     */
    public static final Lazy<ActivityStack> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);
    public Context appContext;
    public LinkedList<Activity> activityList;
    public Activity currentActivity;

    /**
     * Function object handed to the lazy delegate; its invoke builds the single instance.
     */
    public static final class InstanceFactory extends Lambda<ActivityStack> implements Function0<ActivityStack> {
        public static final InstanceFactory INSTANCE=new InstanceFactory();

        public InstanceFactory() {
            super(0);
        }

        public final ActivityStack invoke() {
            return new ActivityStack((DefaultConstructorMarker) null);
        }
    }

    public ActivityStack() {
        this.appContext = AppContext.getContext();
        this.activityList = new LinkedList<>();
    }

    public ActivityStack(DefaultConstructorMarker marker) {
        this();
    }

    public static final ActivityStack getInstance() {
        return Companion.getInstance();
    }

    public final void pushActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        synchronized (ActivityStack.class) {
            LinkedList<Activity> activityList = getActivityList();
            // Pushing the same activity twice keeps one entry, so its position stays where it was
            // first added.
            if (!activityList.contains(activity)) {
                activityList.add(activity);
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    public final <T extends Activity> T findActivity(Class<T> cls) {
        Intrinsics.checkNotNullParameter(cls, "activityClass");
        LinkedList<Activity> linkedList = this.activityList;
        if (linkedList == null) {
            return null;
        }
        Intrinsics.checkNotNull(linkedList);
        for (Activity next : linkedList) {
            // Only the exact runtime class matches, so a subclass of cls is not found. The first
            // match in insertion order wins.
            if (Intrinsics.areEqual(next.getClass(), (Object) cls)) {
                return cls.cast(next);
            }
        }
        return null;
    }

    public final LinkedList<Activity> getActivityList() {
        // Recreates the list if a caller set the public field to null, so this getter never
        // returns null.
        if (this.activityList == null) {
            this.activityList = new LinkedList<>();
        }
        LinkedList<Activity> linkedList = this.activityList;
        Intrinsics.checkNotNull(linkedList);
        return linkedList;
    }

    public final Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public final Activity getTopActivity() {
        LinkedList<Activity> linkedList = this.activityList;
        if (linkedList == null) {
            return null;
        }
        Intrinsics.checkNotNull(linkedList);
        if (linkedList.size() <= 0) {
            return null;
        }
        LinkedList<Activity> linkedList2 = this.activityList;
        Intrinsics.checkNotNull(linkedList2);
        LinkedList<Activity> linkedList3 = this.activityList;
        Intrinsics.checkNotNull(linkedList3);
        // Returns the most recently pushed activity still in the list; for example, after pushing
        // A and then B this returns B.
        return linkedList2.get(linkedList3.size() - 1);
    }

    public final void finishAll() {
        synchronized (ActivityStack.class) {
            Iterator<Activity> it = getActivityList().iterator();
            Intrinsics.checkNotNullExpressionValue(it, "activityList.iterator()");
            while (it.hasNext()) {
                Activity next = it.next();
                Intrinsics.checkNotNullExpressionValue(next, "iterator.next()");
                Activity activity = next;
                // Removing through the iterator before finishing keeps the walk valid and leaves
                // the list empty when the loop ends.
                it.remove();
                activity.finish();
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void moveTopActivityToBack() {
        // Polls from a copy so the shared list is left untouched. With an empty list, pollLast
        // returns null and nothing happens.
        Activity polledActivity = new LinkedList<>(Companion.getInstance().getActivityList()).pollLast();
        if (polledActivity != null) {
            try {
                // With true, the whole task moves back even when this activity is not its root.
                // Any exception is swallowed.
                polledActivity.moveTaskToBack(true);
            } catch (Exception unused) {
            }
        }
    }

    public final void removeActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (this.activityList == null) {
            return;
        }
        synchronized (ActivityStack.class) {
            LinkedList<Activity> linkedList = this.activityList;
            Intrinsics.checkNotNull(linkedList);
            // Unknown activities are ignored, so removing one twice is harmless.
            if (linkedList.contains(activity)) {
                LinkedList<Activity> linkedList2 = this.activityList;
                Intrinsics.checkNotNull(linkedList2);
                linkedList2.remove(activity);
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ActivityStack getInstance() {
            return ActivityStack.lazyInstance.getValue();
        }
    }
}
