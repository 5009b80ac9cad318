// Stand-in for the Firebase Analytics SDK's event message (not served): the fields and item list
// that RepeatedEventBuilder reads and writes.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public class EventMessage extends LiteMessage {
    private List<EventItemMessage> items = new ArrayList<>();
    private int intValue;
    private String stringValue = "";
    private boolean hasLongValue;
    private long longValue;
    private long longValue2;

    public static EventMessage I() {
        return new EventMessage();
    }

    @Override
    public LiteMessage copy() {
        EventMessage copy = (EventMessage) super.copy();
        copy.items = new ArrayList<>(items);
        return copy;
    }

    public static void M(EventMessage m) { m.items.clear(); }
    public static void N(EventMessage m, int value) { m.intValue = value; }
    public static void O(EventMessage m, String value) { m.stringValue = value; }
    public static void P(EventMessage m, long value) { m.longValue = value; m.hasLongValue = true; }
    public static void Q(EventMessage m, long value) { m.longValue2 = value; }
    public static void J(EventMessage m, int index, EventItemMessage item) { m.items.set(index, item); }
    public static void K(EventMessage m, EventItemMessage item) { m.items.add(item); }
    public static void L(EventMessage m, Iterable<? extends EventItemMessage> items) { for (EventItemMessage item : items) m.items.add(item); }

    public String A() { return stringValue; }
    public boolean B() { return hasLongValue; }
    public long C() { return longValue; }
    public long E() { return longValue2; }
    public List<EventItemMessage> x() { return items; }
    public int y() { return items.size(); }
    public EventItemMessage z(int index) { return items.get(index); }
}
