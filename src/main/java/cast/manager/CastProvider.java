/*
 * Operations that CastManager forwards to the cast implementation.
 */
package cast.manager;

import android.content.Context;

public interface CastProvider {
   void initialize(Context context);

   void setEnabled(boolean enabled);

   void start(Context context);
}
