/*
 * Declares a library Glide module that overrides nothing, so it registers no components itself.
 */
package com.raldebex.md.glide;

import com.bumptech.glide.module.LibraryGlideModule;

public final class CoverLibraryGlideModule extends LibraryGlideModule {
}
