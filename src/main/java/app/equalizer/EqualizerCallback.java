/*
 * Callbacks through which the equalizer presenter reports each audio effect it has configured, or
 * that reverb is hidden.
 */
package app.equalizer;

import com.raldebex.pl.base.equalizer.EqualizerStyleAdapter;

import java.util.List;

public interface EqualizerCallback {

    void onEqualizerSetup(List<EqualizerStyleAdapter.StyleItem> styleItems, int i);

    void onBassSetUp();

    void onPresetReverbSetUp(int i);

    void onVirtualizerSetUp();

    void onHidePresetReverb();

}
