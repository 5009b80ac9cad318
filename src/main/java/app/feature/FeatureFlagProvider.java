/*
 * Answers each PlayerFeatures query by reading a DebugConfig flag on every call, except
 * isCollectionEnabled, which is fixed at false.
 */
package app.feature;

import androidx.compose.runtime.internal.StabilityInferred;

import app.config2.DebugConfig;

import player2.PlayerFeatures;

@StabilityInferred(parameters = 0)
public final class FeatureFlagProvider implements PlayerFeatures {

    /**
     * DebugConfig is read again at each query, so no value is cached here. The getter-to-flag
     * pairings are kept exactly as written.
     */
    @Override
    public boolean isGestureEnabled() {
        return DebugConfig.INSTANCE.isDoubleTapEnabled();
    }

    @Override
    public boolean isImmersiveEnabled() {
        return DebugConfig.INSTANCE.isOrientationShown();
    }

    @Override
    public boolean isOrientationEnabled() {
        return DebugConfig.INSTANCE.isSlideShown();
    }

    @Override
    public boolean isDamakuEnabled() {
        return DebugConfig.INSTANCE.isBubbleShown();
    }

    @Override
    public boolean isCollectionEnabled() {
        return false;
    }
}
