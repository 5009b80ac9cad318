/*
 * Declares an empty Glide app module that keeps all of Glide's default configuration.
 */
package com.raldebex.player.common;

import androidx.compose.runtime.internal.StabilityInferred;

import com.bumptech.glide.module.AppGlideModule;

@StabilityInferred(parameters = 0)
public final class MainGlideModule extends AppGlideModule {
}
