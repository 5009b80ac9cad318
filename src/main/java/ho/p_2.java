package ho;

import java.io.IOException;

/**
 * EventListener under its short name: c is told when a call starts, a when it ends and b when
 * it fails. OkHttp calls it as an okhttp3.EventListener.
 */
public class p_2 extends okhttp3.EventListener {

    /** callEnd */
    public void a(e_2 call) {
    }

    /** callFailed */
    public void b(e_2 call, IOException ioe) {
    }

    /** callStart */
    public void c(e_2 call) {
    }

    @Override
    public void callStart(okhttp3.Call call) {
        c(new e_2(call));
    }

    @Override
    public void callEnd(okhttp3.Call call) {
        a(new e_2(call));
    }

    @Override
    public void callFailed(okhttp3.Call call, IOException ioe) {
        b(new e_2(call), ioe);
    }

    /** EventListener.Factory: a gives the listener of a call. */
    public interface c_2 extends okhttp3.EventListener.Factory {

        /** create */
        p_2 a(e_2 call);

        @Override
        default okhttp3.EventListener create(okhttp3.Call call) {
            return a(new e_2(call));
        }
    }
}
