/*
 * Copies a list of split-file intents and reports the result to a callback.
 */
package splitinstall;

import android.content.Intent;

import java.util.List;

public interface SplitCopier {
    void copySplits(List<Intent> splitFileIntents, SplitCopyCallback splitCopyCallback);
}
