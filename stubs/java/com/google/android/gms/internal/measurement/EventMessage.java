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

    public static EventMessage create() {
        return new EventMessage();
    }

    @Override
    public LiteMessage copy() {
        EventMessage copy = (EventMessage) super.copy();
        copy.items = new ArrayList<>(items);
        return copy;
    }

    public static void clearItems(EventMessage m) { m.items.clear(); }
    public static void setIntValue(EventMessage m, int value) { m.intValue = value; }
    public static void setStringValue(EventMessage m, String value) { m.stringValue = value; }
    public static void setLongValue(EventMessage m, long value) { m.longValue = value; m.hasLongValue = true; }
    public static void setLongValue2(EventMessage m, long value) { m.longValue2 = value; }
    public static void setItem(EventMessage m, int index, EventItemMessage item) { m.items.set(index, item); }
    public static void addItem(EventMessage m, EventItemMessage item) { m.items.add(item); }
    public static void addAllItems(EventMessage m, Iterable<? extends EventItemMessage> items) { for (EventItemMessage item : items) m.items.add(item); }

    public String getStringValue() { return stringValue; }
    public boolean hasLongValue() { return hasLongValue; }
    public long getLongValue() { return longValue; }
    public long getLongValue2() { return longValue2; }
    public List<EventItemMessage> getItemsList() { return items; }
    public int getItemCount() { return items.size(); }
    public EventItemMessage getItem(int index) { return items.get(index); }
}
