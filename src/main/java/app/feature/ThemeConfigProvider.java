/*
 * Supplies skin settings: night mode follows UiExtKt.isDarkSkin, tablet layout follows
 * AndroidVersion.isTablet, and the background is a fixed dark gray.
 */
package app.feature;

import android.graphics.Color;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.AndroidVersion;
import app.audioplayer.UiExtKt;

import skin.SkinColorFilterProvider;

@StabilityInferred(parameters = 0)
public final class ThemeConfigProvider implements SkinColorFilterProvider {
  @Override
  public boolean isNightMode() {
    return UiExtKt.isDarkSkin();
  }

  @Override
  public boolean isTabletLayout() {
    return AndroidVersion.isTablet();
  }

  @Override
  public int getBackgroundColor() {
    // Parsed on each call; with six hex digits and no alpha, the color is opaque.
    return Color.parseColor("#212121");
  }
}
