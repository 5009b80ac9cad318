/*
 * Supplies an Activity on demand to code that holds an implementation.
 */
package ad;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
