// Stand-in for the Firebase Analytics SDK's event message (not served): the fields and item list
// that RepeatedEventBuilder reads and writes.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public class u0_2 extends f2_2 {
    private List<w0_2> items = new ArrayList<>();
    private int intValue;
    private String stringValue = "";
    private boolean hasLongValue;
    private long longValue;
    private long longValue2;

    public static u0_2 I() {
        return new u0_2();
    }

    @Override
    public f2_2 copy() {
        u0_2 copy = (u0_2) super.copy();
        copy.items = new ArrayList<>(items);
        return copy;
    }

    public static void M(u0_2 m) { m.items.clear(); }
    public static void N(u0_2 m, int value) { m.intValue = value; }
    public static void O(u0_2 m, String value) { m.stringValue = value; }
    public static void P(u0_2 m, long value) { m.longValue = value; m.hasLongValue = true; }
    public static void Q(u0_2 m, long value) { m.longValue2 = value; }
    public static void J(u0_2 m, int index, w0_2 item) { m.items.set(index, item); }
    public static void K(u0_2 m, w0_2 item) { m.items.add(item); }
    public static void L(u0_2 m, Iterable<? extends w0_2> items) { for (w0_2 item : items) m.items.add(item); }

    public String A() { return stringValue; }
    public boolean B() { return hasLongValue; }
    public long C() { return longValue; }
    public long E() { return longValue2; }
    public List<w0_2> x() { return items; }
    public int y() { return items.size(); }
    public w0_2 z(int index) { return items.get(index); }
}
