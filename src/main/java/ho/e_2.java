package ho;

/**
 * Call under its short name, handed on to okhttp3.Call. Two of these are equal when they stand
 * for the same call.
 */
public final class e_2 {
    final okhttp3.Call call;

    e_2(okhttp3.Call call) {
        this.call = call;
    }

    /** request() */
    public a0_2 A() {
        return new a0_2(call.request());
    }

    /** enqueue(callback): runs the call on OkHttp's dispatcher */
    public void Q0(f_2 callback) {
        call.enqueue(callback);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof e_2 && ((e_2) other).call == call;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(call);
    }
}
